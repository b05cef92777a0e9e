/*
 * Shows a logo image for three seconds, then loops on its own thread: it reads digit keys into a
 * code of up to three digits, looks up "E-" plus that code in the first column of records.datas,
 * and draws the matching row's fields. The key callbacks only store the key code in key, and the
 * loop reads and clears it once per frame. While active is false, pause leaves the loop sleeping
 * in 100 ms steps. countLines, splitLines and findBreak wrap text at the screen width minus 3, up
 * to four lines.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class tmnu extends GameCanvas implements Runnable{
	private Thread thread;
	private boolean active = true;
	private boolean toexit = false;
	private Image logo, up, let, exit, nums, light, dark, defis;
	private Graphics mGraphics;
	private int key = 0;
	/**
	 * Lookup state: -2 means not searched yet for the current code, -1 means not found, and any
	 * other value is the matching row index.
	 */
	private int entryIndex = -2;
	private otrava midlet;
	private String kod = "";
	/**
	 * Columns 1 to 4 of the matched row, cleared whenever the code changes.
	 */
	private String[] data = new String[4];
	
	private data records = new data();
	
	tmnu(otrava midlet){
		super(false);
		this.midlet=midlet;
		thread=new Thread(this);
		thread.start();
	}
	public void pause(){
		active=false;
		thread.setPriority(Thread.MIN_PRIORITY);
	}
	public void unpause(){
		active=true;
		thread.setPriority(Thread.MAX_PRIORITY);
	}
	protected void keyPressed(int keyCode){
		// Only the most recent key press is kept; the run loop handles it and clears it on its
		// next frame.
		key = keyCode;
		if (keyCode == -7)
			toexit = true;
	}
	protected void keyReleased(int keyCode) {
		// releasing the right soft key requests exit
		if (keyCode == -7 && toexit)
			key = 200;
	}
	public void run() {
		setFullScreenMode(true);
		mGraphics = getGraphics();
		try {
			logo = Image.createImage("/logo.png");  
			up = Image.createImage("/up.png");
			let = Image.createImage("/E.png");
			exit = Image.createImage("/exit.png");
			nums = Image.createImage("/numbers.png");
			light = Image.createImage("/light_back.png");
			dark = Image.createImage("/dark_back.png");
			defis = Image.createImage("/defis.png");
		} catch (IOException e) {}
		mGraphics.drawImage(logo, 0, 0, 0);
		flushGraphics();
		try {
			thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		// Drops any key pressed while the logo was shown.
		key=0;
		while(true) {
			if (!active)
			 	try {
			 		thread.sleep(100);
			 	} catch (InterruptedException e) {
			 	}
			else {
				if (key >= KEY_NUM0 && key <= KEY_NUM9) {
					// A fourth digit starts a new code: the full code and its lookup are discarded
					// before the digit is appended.
					if (kod.length() == 3) {
						kod = "";
						entryIndex = -2;
						data[0] = "";
						data[1] = "";
						data[2] = "";
						data[3] = "";
					}
					kod = kod + Integer.toString(key - KEY_NUM0);
				}
				if (key == -8 && kod.length() > 0) {
					String tmp="";
					// Rebuilds the code without its last digit, e.g. "123" becomes "12", and
					// forces a new lookup.
					for (int i = 0; i < kod.length() - 1; i++){
						tmp = tmp + Integer.toString(Character.digit(kod.charAt(i), 36));
					}
					kod = tmp;
					entryIndex = -2;
					data[0] = "";
					data[1] = "";
					data[2] = "";
					data[3] = "";
				}
				if (key == 200) {
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
				}
				key=0;
				mGraphics.setColor(0xffffff);
				mGraphics.fillRect(0, 0, getWidth(), getHeight());				mGraphics.drawImage(up, 0, 0, 0);				mGraphics.drawImage(light, 23, 30, 0);				mGraphics.drawImage(let, 29, 37, 0);				mGraphics.drawImage(defis, 53, 45, 0);				mGraphics.drawImage(dark, 64, 30, 0);				mGraphics.drawImage(dark, 94, 30, 0);				mGraphics.drawImage(dark, 124, 30, 0);
				if (kod.length() > 0) {
					for (int i = 0; i < kod.length(); i++) {
						int n = Character.digit(kod.charAt(i), 36);
						mGraphics.drawRegion(nums, n * 14, 0, 14, 19, 0, 70 + i * 30, 37, 0);
					}
				}
				mGraphics.setColor(0);
				mGraphics.drawLine(0, 70, getWidth(), 70);
				String s;
				if (kod.length() == 3) {
					// The search runs on the first frame after the third digit, and its result is
					// drawn from the next frame on.
					if (entryIndex == -2) {
						for(int i=0;i<records.datas.length;i++){
							if (records.datas[i][0].equals("E-"+kod)){
								entryIndex = i;
								break;
							}
						}
						if (entryIndex == -2) {
							entryIndex = -1;
						} else {
							data[0] = records.datas[entryIndex][1];
							data[1] = records.datas[entryIndex][2];
							data[2] = records.datas[entryIndex][3];
							data[3] = records.datas[entryIndex][4];
						}
					} else {
						if (entryIndex != -1) {
							String st = "";
							// The marker in column 3 picks the colour and status text: "#" gives
							// yellow, "-" gives red, and anything else gives green.
							if (data[2].equals("#")) {
								mGraphics.setColor(0xffdb00);
								st = "не запрещён в России";
							} else if (data[2].equals("-")) {
								mGraphics.setColor(0xff0000);
								st = "запрещён в России";
							} else {
								mGraphics.setColor(0xb200);
								st = "разрешен в России";
							}
							mGraphics.fillRect(7, 76, 16, 14);
							pngfont.setBigSize();
							pngfont.draw(mGraphics, st, 28, 74, pngfont.LEFT);
							// This overwrites the stored field, so the replacement text stays
							// until the code changes.
							if (data[3].equals("#")) data[3] = "Безопасен";
							pngfont.drawbold(mGraphics, data[3], (getWidth() - pngfont.wordWidthBold(data[3]))/2, 89, pngfont.LEFT);
							mGraphics.setColor(0xe6d9a1);
							mGraphics.fillRect(0, 109, getWidth(), 44);
							mGraphics.fillRect(0, 157, getWidth(), 44);
							pngfont.setNormalSize();
							int num = countLines(data[0]);
							String[] lines = splitLines(data[0], num);
							// Centres the text block vertically in its 44-pixel band at 11 pixels
							// per line: 2 lines give (44-22)/2 = 11, 1 line gives 16, and 4 lines
							// give 0.
							int left = 44 - 11 * num;
							if (left / 2 < 0) left = 0;
							else left = left / 2;
							for (int i = 0; i < num; i++)
								pngfont.draw(mGraphics, lines[i], (getWidth() - pngfont.wordWidth(lines[i])) / 2, 107 + left + i * 11, pngfont.LEFT);
							num = countLines(data[1]);
							lines = splitLines(data[1], num);
							left = 44 - 11 * num;
							if (left / 2 < 0) left = 0;
							else left = left / 2;
							for (int i = 0; i < num; i++)
								pngfont.draw(mGraphics, lines[i], (getWidth() - pngfont.wordWidth(lines[i]))/2, 155 + left + i * 11, pngfont.LEFT);
						} else {
							s = "Код E-";
							s = s + kod + " не найден!";
							pngfont.draw(mGraphics, s, (getWidth() - pngfont.wordWidth(s))/2, 90, pngfont.LEFT);
						}
					}
				}
				if (toexit) {
					// Once toexit is set, a highlight is drawn behind the exit image on every
					// frame.
					mGraphics.setColor(0xe799ff);
					mGraphics.fillRect(getWidth() - exit.getWidth() - 9, getHeight() - exit.getHeight() + 1, exit.getWidth() - 1, 15);
				}
				mGraphics.drawImage(exit, getWidth() - exit.getWidth() - 10, getHeight() - exit.getHeight(), 0);
				flushGraphics();
				try {
					thread.sleep(15);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * Counts wrapped lines by cutting at findBreak until the rest fits. If findBreak returns 0,
	 * the count is taken back by one. The result is limited to 4 so that it matches the drawing
	 * loop and the 44-pixel band.
	 */
	private int countLines(String s) {
		int num_of_lines = 0, breakAt = 0; 
		if (pngfont.wordWidth(s) > getWidth() - 3) {
			num_of_lines = 1;
			while (true) {
				breakAt = findBreak(s);
				num_of_lines++;
				if (pngfont.wordWidth(s.substring(breakAt, s.length())) <= getWidth() - 3) {
					break;
				}
				s = s.substring(breakAt, s.length());
				if (breakAt == 0) {
					num_of_lines--;
					break;
				} 
			} 
		} else num_of_lines = 1;
		if (num_of_lines > 4) num_of_lines = 4;
		return num_of_lines;
	}
	
	/**
	 * Fills at most four entries of the n-sized array with the same breaks that countLines finds,
	 * and puts the remaining text on the last line. If no space is found, the whole rest goes on
	 * one line.
	 */
	private String[] splitLines(String s, int n) {
		String[] ret = new String[n];
		int breakAt = 0, i = 0;
		if (pngfont.wordWidth(s) > getWidth() - 3) {
			while (true){
				breakAt = findBreak(s);
				if (breakAt == 0) {
					ret[i] = s;
					break;
				} else {
					ret[i] = s.substring(0, breakAt);
				}
				i++;
				if (i == 4) break;
				if (pngfont.wordWidth(s.substring(breakAt, s.length())) <= getWidth() - 3) {
					ret[i] = s.substring(breakAt, s.length());
					break;
				}
				s = s.substring(breakAt, s.length());
			}
		} else ret[i] = s;
		return ret;
	}
	
	// Index of the space at or before the point where the text overflows the screen width, or 0 when
	// there is none
	private int findBreak(String s) {
		int i = 0, breakAt = 0;
		// Grows the prefix one character at a time until it is wider than the screen width minus
		// 3. If it never gets that wide, breakAt ends at the last index.
		for (i = 0; i < s.length(); i++) {
			String t = s.substring(0, i);
			breakAt = i;
			if (pngfont.wordWidth(t) > getWidth() - 3) {
				break;
			}
		}
		while(breakAt > 0 && s.charAt(breakAt) != ' ')
			breakAt--;
		return breakAt;
	}
}
