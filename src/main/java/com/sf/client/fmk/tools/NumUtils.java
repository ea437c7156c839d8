package com.sf.client.fmk.tools;

/** 数字相关的工具类 */
public class NumUtils {
	private static String[] chineseNums = {"〇","一","二","三","四","五","六","七","八","九"};
	private static String[] chineseCapitalNums = {"零","壹","贰","叁","肆","伍","陆","柒","捌","玖"};
	private static String[] chinaseUnit = {"","十","百","千","万","十","百","千","亿","十","百","千"};
	private static String[] chinaseCapitalUnit = {"","拾","佰","仟","万","拾","佰","仟","亿","拾","佰","仟"};
	private static String[] inlegalString1 = {"〇十","〇百","〇千","〇万","〇亿"};
	private static String[] inlegalCapitalString1 = {"零拾","零佰","零仟","零万","零亿"};
	private static String[] inlegalString2 = {"〇万","〇亿","亿万"};
	private static String[] inlegalCapitalString2 = {"零万","零亿","亿万"};
	private static String[] legalString1 = {"〇","〇","〇","万","亿"};
	private static String[] legalCapitalString1 = {"零","零","零","万","亿"};
	private static String[] legalString2 = {"万","亿","亿"};
	private static String[] legalCapitalString2 = {"万","亿","亿"};
	
	/**
	 * Numbers of 0 or below return "", because the digit loop never runs.
	 */
	public static String num2LowChinese(int num){
		return num2Chinese(num, false);
	}
	
	/**
	 * Builds the text digit by digit from the lowest place, putting digit plus place unit in
	 * front, then rewrites the zero forms. Example: 1005 becomes "一千〇百〇十五", then "一千〇〇五", then
	 * "一千〇五". A null isCapital throws on unboxing. The 12 units cover all ten digits an int can
	 * have. A leading one is kept, so 10 gives "一十".
	 */
	public static String num2Chinese(int num, Boolean isCapital){
		String retStr = "";
		int unitIndex = 0;
		if(isCapital){
			while(num > 0){
				int temp = num%10;
				retStr = chineseCapitalNums[temp]+chinaseCapitalUnit[unitIndex]+retStr;
				unitIndex++;
				num=num/10;
			}
			// 特殊处理：零拾；零佰；零仟；零万；零亿
			for(int i=0; i<inlegalCapitalString1.length; i++){
				retStr = retStr.replace(inlegalCapitalString1[i], legalCapitalString1[i]);
			}
			// 特殊处理：零零
			for(int i=0; i<5; i++){
				retStr = retStr.replace("零零", "零");
			}
			// 特殊处理：零万；零亿；亿万
			for(int i=0; i<inlegalCapitalString2.length; i++){
				retStr = retStr.replace(inlegalCapitalString2[i], legalCapitalString2[i]);
			}
			
			// Example: 20 is built as "贰拾零", and dropping the final zero gives "贰拾".
			if(retStr.endsWith("零")){
				retStr = retStr.substring(0, retStr.length()-1);
			}
			
		}else{
			while(num > 0){
				int temp = num%10;
				retStr = chineseNums[temp]+chinaseUnit[unitIndex]+retStr;
				unitIndex++;
				num=num/10;
			}
			for(int i=0; i<inlegalString1.length; i++){
				retStr = retStr.replace(inlegalString1[i], legalString1[i]);
			}
			// 特殊处理：零零
			for(int i=0; i<5; i++){
				retStr = retStr.replace("〇〇", "〇");
			}
			for(int i=0; i<inlegalString2.length; i++){
				retStr = retStr.replace(inlegalString2[i], legalString2[i]);
			}
			
			if(retStr.endsWith("〇")){
				retStr = retStr.substring(0, retStr.length()-1);
			}
		}
		return retStr;
	}
}
