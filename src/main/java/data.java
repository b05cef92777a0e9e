// The additive table: code, name, purpose, status in Russia ("-" banned, "#" not banned, "+" permitted),
// safety verdict ("#" safe).
public class data {
	public String[][] datas = {
		{"E-100", "Куркумин", "Краситель", "+", "#"},
		{"E-121", "Цитрусовый красный 2", "Краситель", "-", "Канцероген"},
		{"E-128", "Красный 2G", "Краситель", "#", "Опасен"},
		{"E-471", "Моно- и диглицериды жирных кислот", "Эмульгатор", "+", "#"},
	};
}
