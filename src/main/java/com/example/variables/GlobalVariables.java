/*
 * Holds app-wide state in the Application object, so every screen that reaches it sees the same
 * values: two int flags, an area, the current id and user names, three bitmaps, security questions
 * and answers, and parallel per-record arrays of dates and measurements. Callers set inforNum,
 * then call defineUserInformation to size the arrays, then fill each slot with the indexed
 * setters. The array getters hand back the live arrays. init puts every field back to its starting
 * null or zero.
 */
package com.example.variables;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

public class GlobalVariables extends Application{
	private int yesButtonFLag = 0;
	private double area = 0;
	private int savePictureFlag = 0; //表示自定义View的图片有没有保存过
	/*
	 * 下面定义的是各uesr的信息，包括各个特征的数值
	 */
	private String id = null;  //该病人的id
	private int[] year = null;
	private int[] month = null;
	private int[] day = null;
	private double[] mole_area = null;
	private double[] feature_asm = null;
	private double[] feature_ent = null;
	private double[] feature_con = null;
	private double[] feature_hom = null;
	private double[] feature_cor = null;
	/**
	 * Record count that gives the length of all nine arrays; it only takes effect when
	 * defineUserInformation runs.
	 */
	private int inforNum = 0; //包括该id的病人的总信息数
	
	private Bitmap bmap = null;
	private Bitmap resultbmap = null;
	private Bitmap user_bmap = null;
	private String username = null;
	/*
	 * 变量初始化
	 */
	public void init(){
		yesButtonFLag = 0;
		area = 0;
		savePictureFlag = 0; //表示自定义View的图片有没有保存过
		/*
		 * 下面定义的是各uesr的信息，包括各个特征的数值
		 */
		 id = null;  //该病人的id
		 year = null;
		 month = null;
		 day = null;
		 mole_area = null;
		 feature_asm = null;
		 feature_ent = null;
		 feature_con = null;
		 feature_hom = null;
		 feature_cor = null;
		 inforNum = 0; //包括该id的病人的总信息数
		
		 bmap = null;
		 resultbmap = null;
		 user_bmap = null;
		 username = null;
		
		 usernickname = null;
		 check_part = null;
		 
		 question_1 = null;
		 answer_1 = null;
		 question_2 = null;
		 answer_2 = null;
	}
	/*
	 * 根据已获得的inforNum 可以设置数组的长度
	 */
	public void defineUserInformation(){
		// A zero or negative count only writes a verbose log and leaves the arrays as they were:
		// null after init, or with their earlier length.
		if(inforNum <= 0){
			Log.v("inforNum值错误","inforNum =="+inforNum);
		}
		else{
			 // Each call makes new zero-filled arrays, so values stored before are lost; with
			 // inforNum 3, every array has slots 0 to 2.
			 year = new int[inforNum];
			 month = new int[inforNum];
			 day = new int[inforNum];
			 mole_area = new double[inforNum];
			 feature_asm = new double[inforNum];
			 feature_ent = new double[inforNum];
			 feature_con = new double[inforNum];
			 feature_hom = new double[inforNum];
			 feature_cor = new double[inforNum];
		}
	}
	
	/*
	 * 密保问题与答案
	 */
	
	private String question_1 =null;
	private String answer_1 =null;
	private String question_2 =null;
	private String answer_2 =null;
	/**
	 * Takes the four values in order: question one, answer one, question two, answer two.
	 */
	public void setQA(String input1,String input2,String input3,String input4){
		question_1 = input1;
		answer_1 = input2;
		question_2 = input3;
		answer_2 = input4;
	}
	public String getquestion_1(){
		return question_1;
	}
	public String getanswer_1(){
		return answer_1;
	}
	public String getquestion_2(){
		return question_2;
	}
	public String getanswer_2(){
		return answer_2;
	}
	
	private String check_part;
	public void setcheck_part(String input){
		check_part = input;
	}
	public String getcheck_part(){
		return check_part;
	}
	private String usernickname;
	public void setusernickname(String input){
		usernickname = input;
	}
	public String getusernickname(){
		return usernickname;
	}
	
	public void setusername(String input){
		username = input;
	}
	public String getusername(){
		return username;
	}
	/*
	 * 用户图片
	 */
	public void setuserbitmap(Bitmap intput){
		user_bmap = intput;
	}
	public Bitmap getuserbitmap(){
		return user_bmap;
	}

	/*
	 * 检测结果图片
	 */
	public void setresultbitmap(Bitmap input){
		resultbmap = input;
	}
	public Bitmap getresultBitmap(){
		return resultbmap;
	}
	/*
	 * 原图片
	 */
	public void setbitmap(Bitmap input){
		bmap = input;
	}
	public Bitmap getBitmap(){
		return bmap;
	}
	public void setinforNum(int input){
		// Does not resize the arrays; after arrays of length 3 were made, setinforNum(5) followed
		// by setyear(x, 4) still throws until defineUserInformation runs again.
		inforNum = input;
	}
	public int getinforNum(){
		return inforNum;
	}
	public void setyear(int input,int num){
		// No bounds check: num must lie in 0 to inforNum-1 as of the last defineUserInformation,
		// or an ArrayIndexOutOfBoundsException is thrown.
		year[num] = input;
	}
	public int[] getyear(){
		// Returns the stored array, not a copy, so writes a caller makes into it change the stored
		// values.
		return year;
	}
	public void setmonth(int input,int num){
		month[num] = input;
	}
	public int[] getmonth(){
		return month;
	}
	public void setday(int input,int num){
		day[num] = input;
	}
	public int[] getday(){
		return day;
	}
	public void setmole_area(Double input,int num){
		// The Double is unboxed on store, so a null input throws NullPointerException; the other
		// feature setters behave the same.
		mole_area[num] = input;
	}
	public double[] getmole_area(){
		return mole_area;
	}
	public void setfeature_asm(Double input,int num){
		feature_asm[num] = input;
	}
	public double[] getfeature_asm(){
		return feature_asm;
	}
	public void setfeature_ent(Double input,int num){
		feature_ent[num] = input;
	}
	public double[] getfeature_ent(){
		return feature_ent;
	}
	public void setfeature_con(Double input,int num){
		feature_con[num] = input;
	}
	public double[] getfeature_con(){
		return feature_con;
	}
	public void setfeature_hom(Double input,int num){
		feature_hom[num] = input;
	}
	public double[] getfeature_hom(){
		return feature_hom;
	}
	public void setfeature_cor(Double input,int num){
		feature_cor[num] = input;
	}
	public double[] getfeature_cor(){
		return feature_cor;
	}
	public void setId(String input){
		id = input;
	}
	public String getId(){
		return id;
	}
	public void setsavePictureFlag(int input){
		savePictureFlag = input;
	}
	public int getsavePictureFlag(){
		return savePictureFlag;
	}
	/*
	 * 判断是否点击了“是”的按钮
	 */
	public void setyesButtonFlag(int input){
		yesButtonFLag = input;
	}
	public int getyesButtonFlag(){
		return yesButtonFLag;
	}
	/*
	 * 面积的处理
	 */
	public void setArea(double input){
		area = input;
	}
	public double getArea(){
		return area;
	}
	
	
	
}
