/*
 * Turns three disabled list views into slot-machine reels: `init` inflates the layout, gives each
 * reel its own adapter over the same goods list and starts a lamp animation. `start` then posts a
 * 50 ms monitor loop that calls `luckDrawEffect` on each tick. `runStyle` steps from RUN_STYLE0 to
 * RUN_STYLE9: all reels slow down, then reel 1, reel 2 and reel 3 each stop on their chosen index
 * in turn. At the end, message `what` 0 goes to the handler given to `init`. `init` must run
 * before `start`, and `releaseSource` removes both repeating runnables.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.adapter.LuckDrawAdapter;
import com.sf.sfshare.bean.LotteryGoods;

import java.util.ArrayList;
import java.util.Date;

public class LuckDrawControl extends LinearLayout {

	private static final String TAG = "LuckDrawControl";

	/**
	 * Milliseconds between monitor ticks, also used as the duration of each smoothScrollBy call.
	 */
	private final int POST_UNIT = 50;

	/**
	 * Milliseconds between lamp image swaps.
	 */
	private final int POST_RUN_LAMP_UNIT = 500;

	/**
	 * RUN_STYLE0 is left automatically only once tiemSum exceeds this value; otherwise updateType
	 * must move it on.
	 */
	private final int RESPOND_TIME = 200;
	
	/**
	 * Base scroll distance in pixels per tick; start gives reels 1, 2 and 3 this value minus 10,
	 * plus 0 and plus 10.
	 */
	private final int MAX_VELOCITY = 200;
	
	private final static int RUN_STYLE0 = 0;
	private final static int RUN_STYLE1 = 1;
	private final static int RUN_STYLE2 = 2;
	private final static int RUN_STYLE3 = 3;
	private final static int RUN_STYLE4 = 4;
	private final static int RUN_STYLE5 = 5;
	private final static int RUN_STYLE6 = 6;
	private final static int RUN_STYLE7 = 7;
	private final static int RUN_STYLE8 = 8;
	private final static int RUN_STYLE9 = 9;
	
	
	/**
	 * Current stage of the spin: 0 waits, 2 slows all reels, 3 to 4 stops reel 1, 5 to 6 stops
	 * reel 2, 7 to 8 stops reel 3, and 9 is finished.
	 */
	private  int runStyle =0;

	
	/**
	 * Each velocity is the pixel distance its reel scrolls on the next tick; the matching unit is
	 * subtracted from it after that scroll.
	 */
	int velocity1 = MAX_VELOCITY;
	int velocity2 = MAX_VELOCITY+10;	
	int velocity3 = MAX_VELOCITY+10;;
	int unit1 = 0;
	int unit2 = 0;
	int unit3 = 0;
	
	/**
	 * Target goods index for each reel; a reel stops only when its visible index equals this
	 * value.
	 */
	private int selsctedIndex1 = 0;
	private int selsctedIndex2 = 0;
	private int selsctedIndex3 = 0;	
		
	/**
	 * Compared with RESPOND_TIME in luckDrawEffect; start resets it to 11.
	 */
	int tiemSum =0;
	long startTime =0;

	// 声明上下文
	private Context context;

	// 布局映射
	private LayoutInflater inflater = null;
	
	private Handler mHandler = null;


	private ListView lViLuckDraw1;
	private ListView lViLuckDraw2;
	private ListView lViLuckDraw3;

	ArrayList<LotteryGoods> lotteryGoodsList = null;

	// 适配器
	private LuckDrawAdapter luckDrawAdapter1 = null;
	private LuckDrawAdapter luckDrawAdapter2 = null;
	private LuckDrawAdapter luckDrawAdapter3 = null;
	
	private ImageView LuckDraw_up1 = null;
	private ImageView LuckDraw_up2 = null;
	private ImageView LuckDraw_up3 = null;
	

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public LuckDrawControl(Context context) {
		// Only this code path forces vertical orientation; the XML constructor leaves it to the
		// layout attributes.
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 重写构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public LuckDrawControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化操作
	public void init(Context context, ArrayList<LotteryGoods> lotteryGoodsList, Handler handler) {
		this.context = context;
		// 初始化List
		this.lotteryGoodsList = lotteryGoodsList;
		// 创建界面信息
		createView();
		// The handler is needed only when reel 3 stops, so it is stored after the view is built.
		this.mHandler = handler;
	}

	/**
	 * 创建界面信息
	 */
	private void createView() {
		inflater = LayoutInflater.from(context);
		LinearLayout myView = (LinearLayout) inflater.inflate(
				R.layout.luckdraw_view, null);
		addView(myView);

		// 获取
		lViLuckDraw1 = (ListView) myView.findViewById(R.id.lViLuckDraw1);
		lViLuckDraw2 = (ListView) myView.findViewById(R.id.lViLuckDraw2);
		lViLuckDraw3 = (ListView) myView.findViewById(R.id.lViLuckDraw3);
		LuckDraw_up1 = (ImageView) myView.findViewById(R.id.LuckDraw_up1);
		LuckDraw_up2 = (ImageView) myView.findViewById(R.id.LuckDraw_up2);
		LuckDraw_up3 = (ImageView) myView.findViewById(R.id.LuckDraw_up3);
		
		// 初始化
		luckDrawAdapter1 = new LuckDrawAdapter(context, lotteryGoodsList);
		luckDrawAdapter2 = new LuckDrawAdapter(context, lotteryGoodsList);
		luckDrawAdapter3 = new LuckDrawAdapter(context, lotteryGoodsList);

		
		// 设置适配器
		lViLuckDraw1.setAdapter(luckDrawAdapter1);
		lViLuckDraw2.setAdapter(luckDrawAdapter2);
		lViLuckDraw3.setAdapter(luckDrawAdapter3);
		
		setListViewSytle(lViLuckDraw1);
		setListViewSytle(lViLuckDraw2);
		setListViewSytle(lViLuckDraw3);
		
		//灯光效果
		runLampHandler.post(runLampThread);
	}
	
	private void setListViewSytle(ListView listView){
		listView.setItemsCanFocus(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setVerticalScrollBarEnabled(false);	
		// Disabling the list keeps the user from dragging a reel; only code scrolls it.
		listView.setEnabled(false);
		// Starts each reel at a random row in [0, size).
		listView.setSelection(getRandom(lotteryGoodsList.size())) ;
	}
	
	private int getRandom(int scopeV){
		// Returns an int in [0, scopeV) for positive scopeV; for example getRandom(6) gives 0 to
		// 5.
		return (int) (Math.random()*scopeV);
	}
	
	//设置选择初始项	
	public void setSelsctedIndex(int value){
		selsctedIndex1 = value;
		// Neighbouring reels get the next two indexes, wrapping: with 5 goods and value 4 the
		// targets are 4, 0 and 1.
		selsctedIndex2 = (value+1) % lotteryGoodsList.size();
		selsctedIndex3 = (value+2) % lotteryGoodsList.size();
	}
	
	//设置第一个选择项	
	public void setSelscted1Index(int value){
		selsctedIndex1 = value;
	}
	
	//设置第二个选择项
	public void setSelscted2Index(int value){
		selsctedIndex2 = value;
	}
	
	//设置第三个选择项
	public void setSelscted3Index(int value){
		selsctedIndex3 = value;
	}
	
	public void start(){
		velocity1 = MAX_VELOCITY-10;	
		velocity2 = MAX_VELOCITY;	
		velocity3 = MAX_VELOCITY+10;	
		unit1 = 0;
		unit2 = 0;
		unit3 = 0;
		tiemSum = 11;
		this.runStyle = RUN_STYLE0;
		// Random start row from 0 to 99; reels 2 and 3 are offset by one and two rows.
		int v = getRandom(100);
		
		lViLuckDraw1.setSelection(v);	
		lViLuckDraw2.setSelection(v+1);	
		lViLuckDraw3.setSelection(v+2);
		
		//开始执行
		monitorHandler.post(monitorThread);
		startTime =  new Date().getTime();	
	}
	
	public void updateType(){
		// Moves the spin out of RUN_STYLE0; the next tick turns style 1 into style 2 and
		// deceleration begins.
		this.runStyle = RUN_STYLE1;
	}
	
	/**
	 * Takes the row just above the last visible one and reduces it modulo the list size. With 5
	 * goods and last visible position 12, the result is 11 % 5 = 1. It returns -1 when the list is
	 * empty or only row 0 is visible.
	 */
	private int getLuckDrawIndex(ListView listView){
		int index = -1;
		int bottomControlIndex = listView.getLastVisiblePosition();
		
		if(lotteryGoodsList.size()>0 && bottomControlIndex>0 ){
			index = (bottomControlIndex-1) % lotteryGoodsList.size();
		}
		return index;
	}
	
	private void luckDrawEffect(){
		int index1= 0;
		int index2= 0;
		int index3= 0;
		
		index1 = getLuckDrawIndex(lViLuckDraw1);
		index2 = getLuckDrawIndex(lViLuckDraw2);
		index3 = getLuckDrawIndex(lViLuckDraw3);	
		
		// Until updateType or the tiemSum check fires, the reels scroll at constant speed because
		// all units are 0.
		if(this.runStyle ==RUN_STYLE0 &&  tiemSum >RESPOND_TIME){
			this.runStyle = RUN_STYLE1;
		}
		
		if(this.runStyle==RUN_STYLE1){
			this.runStyle = RUN_STYLE2;
		}
		else if(this.runStyle==RUN_STYLE2 && velocity1<=40){
			this.runStyle = RUN_STYLE3;	

			unit1 = 1;
			unit2 = 1;
			unit3 = 1;					
		}else if(this.runStyle==RUN_STYLE3 && selsctedIndex1 == index1 && velocity1<=40 ){
			this.runStyle = RUN_STYLE4;
			velocity1=10;
			unit1 = 1;
			
			velocity2=40;
			unit2=0;
			
			velocity3=40;
			unit3=0;	
		}else if(this.runStyle==RUN_STYLE5 && selsctedIndex2 == index2 && velocity2<=40){
			this.runStyle = RUN_STYLE6;
			velocity2=10;
			unit2=1;
			
			velocity3=40;
			unit3=0;	
			
		}else if (this.runStyle==RUN_STYLE7 && selsctedIndex3 == index3 && velocity3<=40){
			this.runStyle = RUN_STYLE8;
			velocity3=10;
			unit3=1;						
		}
		
		// Step sizes are recomputed each tick only in style 2. Reel 1 falls 190, 180 … 90, 80 by
		// 10, then 72, 64, 56, 48, 40 by 8, then stays at 40.
		if(this.runStyle==RUN_STYLE2 ){
			unit1 = getSubtractUnit(velocity1);
			unit2 = getSubtractUnit(velocity2);
			unit3 = getSubtractUnit(velocity3);			
		}	
		
		// The random threshold of 0 to 5 varies when the reel snaps. The snap puts the target row
		// one list length further down, with its top at (height - itemH)/2, for example 100 px for
		// a 300 px reel and 100 px items.
		if(velocity1 <= 0+ getRandom(6) && this.runStyle==RUN_STYLE4){
			int height =lViLuckDraw1.getHeight();
			int itemH = luckDrawAdapter1.getItemHeight();
			lViLuckDraw1.setSelectionFromTop(selsctedIndex1 + lotteryGoodsList.size(),
		    		(height- itemH)/2);	
			this.runStyle = RUN_STYLE5;
			velocity1 = 0;
			
			unit1 = 0;
		}
		
		if(velocity2 <= 0+ getRandom(6) && this.runStyle==RUN_STYLE6){
			int height =lViLuckDraw2.getHeight();
			int itemH = luckDrawAdapter2.getItemHeight();
			lViLuckDraw2.setSelectionFromTop(selsctedIndex2 + lotteryGoodsList.size(),
		    		(height- itemH)/2);	
			this.runStyle = RUN_STYLE7;
			velocity2 = 0;
			unit2 = 0;
		}
		
		if(velocity3 <= 0+ getRandom(6)&& this.runStyle==RUN_STYLE8 ){
			int height =lViLuckDraw3.getHeight();
			int itemH = luckDrawAdapter3.getItemHeight();
			lViLuckDraw3.setSelectionFromTop(selsctedIndex3 + lotteryGoodsList.size(),
		    		(height- itemH)/2);		
			this.runStyle = RUN_STYLE9;
			velocity3 = 0;
			unit3 = 0;
			
			// Only reel 3's stop reports completion; `what` 0 tells the init handler the draw is
			// over.
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
			
		}else{
			// This else pairs only with the reel 3 check, so on ticks where reel 1 or 2 snaps, the
			// scroll still runs with that reel's velocity at 0.
			if(this.runStyle<RUN_STYLE9){
				lViLuckDraw1.smoothScrollBy(velocity1,POST_UNIT);
				velocity1 = velocity1 - unit1;	
				
				lViLuckDraw2.smoothScrollBy(velocity2,POST_UNIT);
				velocity2 = velocity2 - unit2;	
				
				lViLuckDraw3.smoothScrollBy(velocity3,POST_UNIT);
				velocity3 = velocity3 - unit3;	
			}		
		}
	}
	
	
	
	private int getSubtractUnit(int velocity) {
		int unit=0;
		// Deceleration step: 10 above 80 px, 8 from 41 to 80 px, 0 at 40 px or below.
		if(velocity>80){
			unit = 10;
		}else if(velocity <=80&&velocity>40){
			unit = 8;
		}else if(velocity <=40){
			unit = 0;
		}
		return unit;
	}


	Handler monitorHandler = new Handler();
	Runnable monitorThread = new Runnable() {
		@Override
		public void run() {
			luckDrawEffect();
			// Reposting stops only at RUN_STYLE9, so a reel that never shows its target keeps the
			// loop running.
			if (runStyle != RUN_STYLE9)  {
				monitorHandler.postDelayed(monitorThread, POST_UNIT);
			}
		}
	};
	
	boolean lampStatus;
	Handler runLampHandler = new Handler();
	Runnable runLampThread = new Runnable() {
		
		@Override
		public void run() {
			if(lampStatus){
				LuckDraw_up1.setImageResource(R.drawable.luckdraw_up);
				LuckDraw_up2.setImageResource(R.drawable.luckdraw_up);
				LuckDraw_up3.setImageResource(R.drawable.luckdraw_up);
			}else{
				LuckDraw_up1.setImageResource(R.drawable.luckdraw_up1);
				LuckDraw_up2.setImageResource(R.drawable.luckdraw_up1);
				LuckDraw_up3.setImageResource(R.drawable.luckdraw_up1);
			}
			lampStatus = !lampStatus;
			
			runLampHandler.postDelayed(runLampThread, POST_RUN_LAMP_UNIT);
		}
	};
	
	public void remove() {
	}
	
	// 资源释放
	public void releaseSource() {
		// Both runnables repost themselves, so pending callbacks are removed here to stop them.
		monitorHandler.removeCallbacks(monitorThread);
		runLampHandler.removeCallbacks(runLampThread);
		// The adapters exist only after init, hence the null checks.
		if(luckDrawAdapter1!=null){
			luckDrawAdapter1.sourceRelease();
		}
		if(luckDrawAdapter2!=null){
			luckDrawAdapter2.sourceRelease();
		}
		if(luckDrawAdapter3!=null){
			luckDrawAdapter3.sourceRelease();
		}
	}
}
