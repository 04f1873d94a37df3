/*
 * Shows one handbook entry. The int extra item_number indexes both Skin_knowledgeList.item_text
 * for the header title and knowledge_text for the body, so both arrays must keep the same order
 * and length. The back button hands control to the Activity's default back handling.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 皮肤手册的一个条目："item_number" 是 Skin_knowledgeList 中名称的下标
 */
public class Skin_knowledge extends Activity implements View.OnClickListener {
	private TextView title, skinknowledge;
	private Button back_button;                 //返回按钮

	/* 与 Skin_knowledgeList.item_text 中的名称一一对应 */
	private String[] knowledge_text = {
			"\t痣细胞痣是由痣细胞组成的良性肿瘤，几乎人人都有，可发生于身体任何部位。按痣细胞所在位置分为交界痣、混合痣和皮内痣。若痣在短期内迅速增大、颜色加深、边缘不规则或出血，应及时就医。",
			"\t皮脂腺痣是一种以皮脂腺增生为主的先天性错构瘤，多见于头皮和面部。出生时即有，表现为黄色或橙黄色的斑块，头皮处无毛发生长。青春期后皮损可增厚，少数会继发其他肿瘤，常建议手术切除。",
			"\t先天性血管瘤是出生时即已存在的血管性肿瘤，常表现为红色或紫红色的隆起斑块。一部分在出生后一两年内迅速消退，另一部分则不会消退。需要时可由医生选择观察、药物、激光或手术治疗。",
			"\t瘢痕疙瘩是皮肤损伤后结缔组织过度增生形成的硬性隆起，范围常超出原来的伤口。好发于胸前、肩部和耳垂，可有痒痛感。它切除后容易复发，常需联合局部注射或放射治疗。",
			"\t脂溢性角化病又称老年疣，是中老年人最常见的良性表皮肿瘤。皮损为淡褐色至黑色的扁平丘疹或斑块，表面呈油腻的疣状，多见于面部、手背和躯干。一般不需治疗，影响美观时可冷冻或激光去除。",
			"\t汗管瘤是小汗腺导管分化的良性肿瘤，多见于女性，常对称分布在下眼睑。皮损为肤色或淡黄色的小丘疹，直径约一至三毫米。本病无自觉症状，可用激光或电灼治疗。",
			"\t栗丘疹是起源于表皮或附属器的潴留性小囊肿，呈白色或黄白色的坚实小丘疹。常见于面部，尤其是眼周，新生儿也很常见。新生儿的栗丘疹多可自行消退，成人可由医生挑除。",
			"\t皮肤纤维瘤是真皮内成纤维细胞增生形成的良性肿瘤，多见于四肢，尤其是小腿。皮损为褐色的坚实结节，从两侧挤压时中央会向下凹陷。一般无需治疗，必要时可手术切除。",
			"\t日光角化病是长期日光照射引起的癌前病变，多见于中老年人的面部、手背等暴露部位。皮损为粗糙的鳞屑性红斑，摸起来像砂纸。少数可发展为鳞状细胞癌，应及早治疗并注意防晒。",
			"\t皮角是皮肤上突出的角质增生物，形状像动物的角，多见于老年人的面部和头皮。它本身只是一种临床表现，底部可能是良性病变、癌前病变或鳞状细胞癌。因此皮角应切除并作病理检查。",
			"\tBowen病是一种表皮内的鳞状细胞癌，即原位癌。皮损为边界清楚的暗红色斑块，表面有鳞屑或结痂，生长缓慢。少数可发展为侵袭性鳞状细胞癌，可用手术、冷冻或光动力等方法治疗。",
			"\tPaget病分为乳房Paget病和乳房外Paget病，是一种少见的恶性肿瘤。皮损为边界清楚的湿疹样红斑，可有糜烂、渗出和结痂，常被误认为湿疹。久治不愈的乳头或外阴湿疹样皮损应及早活检确诊。",
			"\t基底细胞上皮瘤即基底细胞癌，是最常见的皮肤恶性肿瘤，多见于老年人面部等日光照射部位。典型皮损为珍珠样隆起边缘的结节，中央可形成溃疡。它生长缓慢、极少转移，但可破坏局部组织，应尽早手术切除。",
			"\t鳞状细胞癌是起源于表皮角质形成细胞的恶性肿瘤，常发生在日光损伤、瘢痕或慢性溃疡的基础上。皮损初为坚实的结节，以后可形成菜花状或溃疡。它可发生转移，应尽早手术治疗。",
			"\t原发性皮肤T细胞淋巴瘤是原发于皮肤的T淋巴细胞恶性肿瘤，最常见的类型是蕈样肉芽肿。早期表现为类似湿疹或银屑病的斑片，病程很长，以后逐渐发展为斑块和肿瘤。诊断需要皮肤活检。",
			"\t恶性黑素瘤是起源于黑素细胞的高度恶性肿瘤，可由原有的痣发展而来，也可新发。可疑的征象包括不对称、边缘不规则、颜色不均、直径大于六毫米以及短期内变化。早期发现并手术切除是治疗的关键。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_knowledge);

		title = (TextView) findViewById(R.id.text);
		skinknowledge = (TextView) findViewById(R.id.skinknowledge);
		back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);  //注册监听

		// A missing extra gives 0, the first entry. An index past the end of either array throws
		// ArrayIndexOutOfBoundsException during onCreate.
		int item_number = getIntent().getIntExtra("item_number", 0);
		title.setText(Skin_knowledgeList.item_text[item_number]);
		skinknowledge.setText(knowledge_text[item_number]);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Default back handling finishes this screen.
		case R.id.back_button: super.onBackPressed();
		                       break;
		default: break;
		}
	}
}
