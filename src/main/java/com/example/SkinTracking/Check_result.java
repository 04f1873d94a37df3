/*
 * Shows the result of one skin-spot check and charts that spot's history. onCreate shows the
 * captured and result bitmaps and the area from the shared GlobalVariables object, and sets a
 * reminder alarm for a week later. It then fills two spinners. Picking a body part loads that
 * part's dates and feature arrays through DBmanager into the application object and copies them
 * into fields. Picking a check item draws one of those arrays as an achartengine line chart,
 * replacing any chart already in the layout. itemflag records whether a chart exists, so that
 * changing the part redraws with the current item.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.calendar.AlarmActivity;
import com.example.databases.DBmanager;
import com.example.variables.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Check_result extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	private Spinner history_check_part_spinner,history_check_content_spinner;
	private Button back_button;
	private GlobalVariables app;
	private DBmanager dbmanager = null;
	private String[] parts,time,check_contents;	//检测部位、检测项目(面积、粗细程度、均匀程度、深浅程度、变化程度、纵横相似度)、时间
	private String check_parts;							//数据库中存储的检测部位
	private int[] year,month,day;							//数据库中年月日信息
	private double[] mole_area,feature_asm, feature_ent,feature_con,feature_hom,feature_cor;									//数据库中面积及各特征值
	private String id,check_part;
	private List<String> partsList,check_contentsList;
	private XYSeries series;												// 数据序列
	private XYMultipleSeriesRenderer renderer;								// 总的渲染器
	private XYMultipleSeriesDataset dataset;								// 数据集容器
	private XYSeriesRenderer xyRenderer;									// 点的渲染器
	private LinearLayout chartLayout;									// 图表所在布局
	private View rendererView;
	private ArrayAdapter<String> partsAdapter,check_contentsAdapter;
	private TextView resultTextView;
	private ImageView imageView,resultimage;
	/**
	 * count is the number of checks for the selected part and sizes every history array. itemflag
	 * stays 0 when setup is skipped, is 1 once the spinners are ready, and is 2 once a chart has
	 * been added.
	 */
	private int count = 0,itemflag;
	private AlarmManager aManager=null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_result);
		aManager =(AlarmManager)getSystemService(this.ALARM_SERVICE);// 获得系统闹钟设备
		Intent intent=new Intent(Check_result.this, AlarmActivity.class);
		intent.putExtra("remind",2);
		// AlarmManager cancels an earlier alarm set with the same PendingIntent, so reopening this
		// screen moves the reminder a week later rather than adding a second one.
		PendingIntent pi=PendingIntent.getActivity(Check_result.this, 0,intent ,0);
		// 1000*3600*24*7 = 604,800,000 ms, which still fits in an int. When the alarm fires, it
		// opens AlarmActivity with remind=2.
		aManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+1000*3600*24*7,pi);//一周后启动闹钟
	    imageView=(ImageView)findViewById(R.id.skin_image);
		resultimage=(ImageView)findViewById(R.id.result_image);
		resultTextView=(TextView)findViewById(R.id.result);
		history_check_part_spinner = (Spinner)findViewById(R.id.history_check_part_spinner);
		history_check_content_spinner = (Spinner)findViewById(R.id.history_check_content_spinner);
		back_button = (Button)findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		
		WindowManager  wm = (WindowManager) this.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();  //Warning: deprecated
        int width = display.getWidth();   
        /*控制图片显示大小*/
    	ViewGroup.LayoutParams para  = imageView.getLayoutParams();
    	para.height = width/3;//设置View的高
    	para.width = width/3;//设置View的宽
    	imageView.setLayoutParams(para);
    	resultimage.setLayoutParams(para);
		app = (GlobalVariables)this.getApplication();
		imageView.setImageBitmap(app.getBitmap());
		resultimage.setImageBitmap(app.getresultBitmap());
		/*控制textView显示内容*/
		String resultString ="\t根据本系统算法分析计算，您拍摄的斑块面积是"+Double.toString(app.getArea())+"平方厘米，建议您经常使用本系统测量检查斑块的变化情况，关注皮肤健康。下方可点击查看已检查部位的变化趋势";
		resultTextView.setText(resultString);

		dbmanager=new DBmanager(this);
		id = app.getId();//获取用户id
		check_part = app.getcheck_part();//获取要查看的部位
		// The spinners get adapters and listeners only when both the user id and the part to view
		// are known. Otherwise no history or chart can appear.
		if(id!=null&&check_part!=null)
		{
		id=app.getId();
		check_parts = dbmanager.getUserCheckparts(id);//查询该用户已检查的部位
		Log.v("", "check_parts=="+check_parts);
		if(check_parts==null)
		{
			// If the user has no stored parts, five default part labels are offered.
			parts = new String[] {"部位一","部位二","部位三","部位四","部位五"};
		}
		else
		{
			// Stored parts are one comma-separated string, so "A,B" gives two spinner entries.
			parts = check_parts.split(",");
		}
		partsList = new ArrayList<String>();
		for(int i = 0;i < parts.length;i++)
		{
			partsList.add(parts[i]);
		}
		partsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, partsList);
		partsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		history_check_part_spinner.setAdapter(partsAdapter);
		// The spinner opens on the part the application object asked to view.
		int n = partsAdapter.getPosition(check_part);
		history_check_part_spinner.setSelection(n);//参数为适配器的位置
		history_check_part_spinner.setOnItemSelectedListener(this);
		
		// onItemSelected picks the feature array by matching these exact labels, so a label
		// renamed here but not there plots all zeros.
		check_contents = new String[] {"面积", "粗细程度", "均匀程度","深浅程度","变化程度","纵横相似度" };
		check_contentsList = new ArrayList<String>();
		for(int i = 0;i < check_contents.length;i++)
		{
			check_contentsList.add(check_contents[i]);
		}		
		check_contentsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, check_contentsList);
		check_contentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		history_check_content_spinner.setAdapter(check_contentsAdapter);
		history_check_content_spinner.setOnItemSelectedListener(this);
		itemflag=1;//检查内容状态初始化
		}
		
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The back button and the back key both open Main_TabHost and finish this activity, so the
		// user does not return to this screen.
		case R.id.back_button:////////////////////////////////返回
			Intent intent = new Intent();
			intent.setClass(Check_result.this,Main_TabHost.class);
			startActivity(intent);
			finish();
		break;
		default:
		break;
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long rowId)
	{
		// Both spinners share this listener, and the view id tells them apart.
		switch(parent.getId())
		{
		case R.id.history_check_part_spinner:
			////////////////////////////////根据部位查询数据库//////////////////////////////		
				count = dbmanager.getPartCount(id,parts[position]);////查询该部位的检查次数
				year =new int[count];
				month =new int[count];
				day =new int[count];
				mole_area =new double[count];
				feature_asm =new double[count];
				feature_ent =new double[count];
				feature_con =new double[count];
				feature_hom =new double[count];
				feature_cor =new double[count];
				// time has one more slot than there are checks, because index 0 holds the origin
				// label of the x axis.
				time=new String[count+1];
				// The check count goes to the application object before defineUserInformation,
				// whose comment says it defines arrays of that size. getPartInformation then fills
				// them, and the getters below read them back.
				app.setinforNum(count);
				app.defineUserInformation();////////////需要定义每个部位检查次数的数组，用来存扫描结果
				dbmanager.getPartInformation(id,parts[position],app);//查询指定部位的检查信息
				
				//查询到指定部位年月日及特征值
				year = app.getyear();
				month = app.getmonth();
				day = app.getday();
				mole_area= app.getmole_area();
				feature_asm= app.getfeature_asm();
				feature_ent= app.getfeature_ent();
				feature_con= app.getfeature_con();
				feature_hom= app.getfeature_hom();
				feature_cor= app.getfeature_cor();
				check_part=parts[position];//记录当前部位
				// If a chart is already shown, this method is called again as if the content
				// spinner were reselected, so the chart switches to the new part's data.
				if(itemflag==2)//已有图表时按当前检查内容重画该部位的图表
					onItemSelected(history_check_content_spinner, view, history_check_content_spinner.getSelectedItemPosition(), rowId);
		break;
		case R.id.history_check_content_spinner:
			if(itemflag==2)//移除上一次添加的图表
			{
				// The old chart view is removed first. Otherwise each selection would stack
				// another chart in the LinearLayout.
				chartLayout.removeView(rendererView);
			}
			itemflag=2;
			id=app.getId();
			////////////////////////////////根据查询要求画图////////////////////////////
			double[] tem_content=new double[count];
			if(id!=null)
			{
	        renderer = new XYMultipleSeriesRenderer();  
	        dataset = new XYMultipleSeriesDataset();  
	        series = new XYSeries("");  
	        /*X轴标签*/
	        time[0]="0";
	        for(int i=1;i<=count;i++)
	        {
	         // Checks are labelled month.day, so month 3, day 15 gives "3.15". Label i sits at x =
	         // i, the same x as point i.
	         time[i]=month[i-1]+"."+day[i-1];//月.日
	        }
	        if("面积".equals(check_contents[position]))
			{
	        	tem_content=mole_area;
        		// Choosing area restores the same introduction text shown by onCreate, replacing
        		// any feature explanation.
        		String resultString ="\t根据本系统算法分析计算，您拍摄的斑块面积是"+Double.toString(app.getArea())+"平方厘米，建议您经常使用本系统测量检查斑块的变化情况，关注皮肤健康。下方可点击查看已检查部位的变化趋势";

        		resultTextView.setText(resultString);
			}
			    if("粗细程度".equals(check_contents[position]))
			    {
			    	resultTextView.setText("\t下面是所拍摄的皮肤斑块的粗细程度变化趋势图，其值越大表明斑块纹理越粗。");
			    	tem_content=feature_asm;
			    }
				if("均匀程度".equals(check_contents[position]))
				{
					resultTextView.setText("\t下面是所拍摄的皮肤斑块的均匀程度变化趋势图，其值越大表明斑块纹理越不均匀。");
			    	tem_content=feature_ent;
				}
				if("深浅程度".equals(check_contents[position]))
				{
					resultTextView.setText("\t下面是所拍摄的皮肤斑块的深浅程度变化趋势图，其值越大表明斑块纹理沟纹越深。");
			    	tem_content=feature_con;

				}
				if("变化程度".equals(check_contents[position]))
				{
					resultTextView.setText("\t下面是所拍摄的皮肤斑块的变化程度变化趋势图，其值越大表明纹理的不同区域间越缺少变化。");
			    	tem_content=feature_hom;
				}
				if("纵横相似度".equals(check_contents[position]))
				{
					resultTextView.setText("\t下面是所拍摄的皮肤斑块的纵横程度变化趋势图，其值越大表明纹理相似度越大。");
			    	tem_content=feature_cor;
				}		
	        for(int i=1;i<=count;i++)
	        {
	        	// Points start at x = 1 because x = 0 is reserved for the "0" origin label.
	        	series.add(i, tem_content[i-1]);
	        }
	        for(int i=0;i<=count;i++)
	        {
	        	renderer.addXTextLabel(i, time[i]);
	        }
	        /*将最大值移到末尾，用于确定Y轴范围；先复制，避免改动原数据*/
	        tem_content=tem_content.clone();
	        // One bubble pass moves only the largest value to index count-1; the rest stay
	        // unsorted. For [2,5,1], no swap happens at i=0, and i=1 swaps 5 and 1, giving
	        // [2,1,5].
	        for(int i=0;i<count-1;i++)
	        {
	        	 if(tem_content[i]>tem_content[i+1])
	        	 {
	        		double temp=tem_content[i];
	        		tem_content[i]=tem_content[i+1];
	        		tem_content[i+1]=temp;
	        	 }
	        }
	         
	        /*线的颜色等*/
	        dataset.addSeries(series);
	        xyRenderer = new XYSeriesRenderer();//显示样式线性(系统自己定制)  
	        xyRenderer.setColor(Color.BLUE); 
	        xyRenderer.setPointStyle(PointStyle.CIRCLE);
	        xyRenderer.setPointStrokeWidth(30);  
	        xyRenderer.setFillPoints(true);  
	        renderer.setMargins(new int[] {40, 80, 20, 40});//上、左、下、右的边距  
	                 // 0 switches off the automatic numeric x labels, so only the date labels
	                 // added above appear.
	                 renderer.setXLabels(0);//控制X轴上点的稀疏程度
	        renderer.setXAxisMin(0.0);  
	        renderer.addSeriesRenderer(xyRenderer);  
	        renderer.setPanEnabled(false, false);//是否可拖动(不能左右移动屏幕 只能看出这些日期)    
	         renderer.setZoomEnabled(false, false);//放大缩小功能--就是放大多看下面那些日期的点距      
	        renderer.setChartTitle("黑斑"+check_contents[position]+"变化走势图");  
	        renderer.setXTitle("日期");   
	        renderer.setYTitle(check_contents[position]);  
	        renderer.setYAxisMin(0.0);  
	        // For a maximum above 1, the axis top is ceil(max)*1.5, so 2.3 gives 3*1.5 = 4.5.
	        if(count>0&&tem_content[count-1]>1)
	        {
	        	renderer.setYAxisMax(Math.ceil(tem_content[count-1])*1.5); 
	        }
	        else
	        {
	        	// For smaller maxima, the step shrinks tenfold until max/step exceeds 1, and the
	        	// top becomes step*10. For 0.004 the step goes 0.1 → 0.01 → 0.001, giving a top of
	        	// about 0.01. A maximum of 0.5, a maximum of 0, or no checks at all gives a top of
	        	// 1.0.
	        	double Y_TextLable=0.1;
	        	while(count>0&&tem_content[count-1]>0&&tem_content[count-1]/Y_TextLable<=1)	
	        		{
	        		 Y_TextLable/=10;
	        		}
	        	renderer.setYAxisMax(Y_TextLable*10); 	
	        }

	        renderer.setAxisTitleTextSize(28);//设置轴标题文字的大小  
	        renderer.setChartTitleTextSize(28);//设置整个图表标题文字大小  
	        renderer.setLegendTextSize(18);//设置提示的大小  
	        renderer.setApplyBackgroundColor(true);  
	        renderer.setBackgroundColor(Color.WHITE);//设置背景颜色 
	        renderer.setMarginsColor(Color.WHITE);//曲线周边颜色
	        renderer.setAxesColor(Color.BLACK);  //坐标系x轴y轴颜色
	        renderer.setXLabelsColor(Color.BLACK);  //x轴刻度颜色  
	        renderer.setYLabelsColor(0, Color.BLACK);//y轴数值颜色  
	        renderer.setLabelsColor(Color.BLACK);  
	        renderer.setLabelsTextSize(24);//刻度文字大小
	        renderer.setYLabelsAlign(Paint.Align.RIGHT);  
	        
	        // The chart is rebuilt from new renderer and dataset objects on every selection and
	        // added to the layout with id check_result.
	        rendererView = ChartFactory.getLineChartView(Check_result.this, dataset, renderer);  
	        chartLayout=(LinearLayout)findViewById(R.id.check_result);  
	        chartLayout.addView(rendererView);//将自定义的图表添加到线性布局中 
			}
		break;
		}
	}
	

	/**
	 * Nothing is done when a spinner loses its selection, so the last chart stays shown.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}

	/**
	 * 返回键响应方法
	 */
	@Override
	public void onBackPressed() 
	{
		Intent intent = new Intent();
		intent.setClass(Check_result.this,Main_TabHost.class);
		startActivity(intent);
		finish();
	}

}
