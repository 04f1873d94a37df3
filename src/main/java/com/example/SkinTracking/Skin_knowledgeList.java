/*
 * Shows a fixed list of sixteen skin-condition names and opens a detail screen for the one tapped.
 * onCreate sets the layout, then initViews finds the views, turns item_text into one map per row
 * for a SimpleAdapter, and registers this activity as both the row-click and the button-click
 * listener. A row tap passes its position as the "item_number" extra to Skin_knowledge, so the
 * order of item_text decides which number each row sends. The back button returns to the previous
 * screen.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Skin_knowledgeList extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	private ListView  listView ;
	private Button back_button;                 //返回按钮	
	/**
	 * Row labels in display order. The index of each name is both its list position and the
	 * item_number sent on tap, so reordering or inserting names changes what every later row
	 * sends.
	 */
	static final String [] item_text={"痣细胞痣","皮脂腺痣","先天性血管瘤","瘢痕疙瘩","脂溢性角化病",
			                     "汗管瘤","栗丘疹","皮肤纤维瘤","日光角化病","皮角","Bowen病","Paget病",
			                     "基底细胞上皮瘤","鳞状细胞癌","原发性皮肤T细胞淋巴瘤","恶性黑素瘤"};

	private SimpleAdapter listViewAdapter;      // 定义适配器
	/**
	 * Holds one map per row, each with only the "item_text" key that the adapter reads.
	 */
	private List<Map<String, Object>> listItems;// 链表，存储适配器所需数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_knowledgelist);
	
		// This must come after setContentView, because initViews looks its views up in the layout
		// set just above; called earlier, the lookups would return null.
		initViews();     
	}

	private void initViews(){
		listView=(ListView)findViewById(R.id.listView);
		back_button=(Button)findViewById(R.id.back_button);
		
	    listItems = new ArrayList<Map<String, Object>>();

	    for(int i = 0; i < item_text.length; i++){  
	    	Map<String, Object> listItem = new HashMap<String, Object>();
	    	// This key must match the "from" array given to the SimpleAdapter below, otherwise the
	    	// row's TextView stays empty.
	    	listItem.put("item_text", item_text[i]);
	    	listItems.add(listItem);
	    }

	    // 创建SimpleAdapter适配器将数据绑定到item显示控件上
	    listViewAdapter = new SimpleAdapter(this, listItems, R.layout.set_list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
	    // The adapter binds each map's "item_text" value into R.id.item_text of set_list_item, one
	    // row per map in listItems order.
	    listView.setAdapter(listViewAdapter);      //实现列表的显示

	    // The same activity handles both kinds of click: row taps arrive in onItemClick and the
	    // back button arrives in onClick.
	    listView.setOnItemClickListener(this);	   //注册监听
	    back_button.setOnClickListener(this);
	}

	public void onClick(View v) {
		// back_button goes through onBackPressed, which finishes this activity and returns to
		// whatever screen started it.
		switch(v.getId()){
		case R.id.back_button: super.onBackPressed();
		                       break;
		default: break; 
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position comes from the clicked row view. Tapping the third row gives 2, which
		// reaches case 2 and starts Skin_knowledge with item_number 2.
		int position=arg0.getPositionForView(arg1);
		Intent intent; 
		// Cases 0 to 15 cover the entries of item_text one for one and differ only in the number
		// they put. A position outside that range hits default and starts nothing.
		switch(position){
		case 0:intent=new Intent();
		       intent.putExtra("item_number", 0);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent); 
			   break;
		case 1:intent=new Intent();
		       intent.putExtra("item_number", 1);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent); 
			   break;
		case 2:intent=new Intent();
		       intent.putExtra("item_number", 2);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  	
			   break;
		case 3:intent=new Intent();
		       intent.putExtra("item_number", 3);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 4:intent=new Intent();
		       intent.putExtra("item_number", 4);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);
			   break;
		case 5:intent=new Intent();
		       intent.putExtra("item_number", 5);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 6:intent=new Intent();
		       intent.putExtra("item_number", 6);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 7:intent=new Intent();
		       intent.putExtra("item_number", 7);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 8:intent=new Intent();
		       intent.putExtra("item_number", 8);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 9:intent=new Intent();
		       intent.putExtra("item_number", 9);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 10:intent=new Intent();
		       intent.putExtra("item_number", 10);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
			   startActivity(intent);  
			   break;
		case 11:intent=new Intent();
		       intent.putExtra("item_number", 11);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 12:intent=new Intent();
		       intent.putExtra("item_number", 12);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 13:intent=new Intent();
		       intent.putExtra("item_number", 13);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);  
			   break;
		case 14:intent=new Intent();
		       intent.putExtra("item_number", 14);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);
			   break;
	    case 15:intent=new Intent();
		       intent.putExtra("item_number", 15);
		       intent.setClass(Skin_knowledgeList.this, Skin_knowledge.class);
		       startActivity(intent);
			   break; 
			   
		default: break;
		}
	}
}
