/*
 * Hosts the Unity player and bridges it to SDKAgent ads and Google Play in-app billing. Unity code
 * calls the public methods here, and results go back through UnitySendMessage, mostly to the
 * AndroidCallBack object. onCreate stores the instance in the static _activity, which most other
 * methods rely on. It also registers the ad and reward listeners and starts billing setup only
 * when Play services are available. A purchase runs as a chain: PurchaseItem records the SKU, and
 * an inventory query either consumes an owned copy or launches the purchase flow. A successful
 * consume then reports the SKU to Unity through callUnityFunc.
 */
package com.sellevio.virtualcat.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.purchase.iap.IabHelper;
import com.purchase.iap.IabResult;
import com.purchase.iap.Inventory;
import com.purchase.iap.Purchase;
import com.tellelor.sdk.AdListener;
import com.tellelor.sdk.ExitListener;
import com.tellelor.sdk.IconClickListener;
import com.tellelor.sdk.SDKAgent;
import com.tellelor.sdk.TaskActiveListener;
import com.tellelor.sdk.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
    /**
     * Name of the Unity GameObject that receives most callbacks here; the Unity scene must contain
     * an object with this exact name or those messages go nowhere.
     */
    public static final String UnityCallBackName = "AndroidCallBack";

	//google public key 
	public static final String key64 = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	
	/**
	 * Set true when SDKAgent reports a task reward; nothing in this class sets it back to false.
	 */
	public static boolean gift=false;	
	/**
	 * True when no "facebook" task is available and false when one is; both getfacebooktype and
	 * showfacebook write it.
	 */
	public static boolean facebookb=false;

    private static String TAG = "Unity Activity";

    /**
     * Shared billing helper. It stays null until InitIap succeeds and becomes null again after a
     * setup exception or onDestroy, so every billing path checks it first.
     */
    private static IabHelper mHelper = null;

    /**
     * SKU of the purchase in progress, set by PurchaseItem and read by mGotInventoryListener;
     * being one static field, a second PurchaseItem call replaces it.
     */
    private static String purchasing_identifier = "";

    /**
     * Last consume result and purchase, kept here so the UI-thread runnable in
     * mConsumeFinishedListener can read them after the callback has returned.
     */
    public static IabResult s_result = null;
    public static Purchase s_purchase = null;

	public static final int Result_Success = 0;
    public static final int Result_Failure = 1;
    public static final int Result_Cancel = 2;
	
    /**
     * Assigned in onCreate; static methods and the runnables below go through it, so they need
     * onCreate to have run first.
     */
    static public MainActivity _activity;
   
    public UnityPlayer getUnityPlayer(){
    	return mUnityPlayer;
    }
   
    protected void onCreate(Bundle savedInstanceState){
        // Must come before setContentView; Android rejects window features requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Installs a CUnityPlayer as the content view; getUnityPlayer returns this instance.
        mUnityPlayer = new CUnityPlayer(this);
        setContentView(mUnityPlayer);
        _activity = this;


        SDKAgent.setAdListener(new AdListener() {
			@Override
			public void onAdLoadSucceeded(AdBase ad) {

			}

			@Override
			public void onAdNoFound(AdBase ad) {

			}

			@Override
			public void onAdError(AdBase ad, String error, Exception e) {

			}

			@Override
			public void onAdClosed(AdBase ad) {
				super.onAdClosed(ad);
				if ("video".equals(ad.type)){

				}

			}
		});
		SDKAgent.setTaskActivedListener(new TaskActiveListener() {
			@Override
			public void onReward(Context context, int reward) {
				gift = true;
				// The reward amount is sent as a decimal string, so a reward of 50 arrives in
				// Unity as "50".
				UnityPlayer.UnitySendMessage(UnityCallBackName, "OfferCallback", "" + reward);
			}
		});
        // SDKAgent is started before the "home" interstitial is requested on the next line.
        SDKAgent.onCreate(this);
        SDKAgent.showInterstitial("home");
        // Billing is set up only when Play services report SUCCESS; otherwise mHelper stays null
        // and every purchase call does nothing.
        if(checkPlayServices())
        {
	        // The billing public key comes from the PRODUCT_64_KEY string resource.
	        InitIap(this,getResources().getString(R.string.PRODUCT_64_KEY));
		}
    }
	
   
   
   /**
    * Any status other than ConnectionResult.SUCCESS, such as missing or outdated Play services,
    * counts as unavailable; it reads _activity, so onCreate must have run.
    */
   public static boolean checkPlayServices() {
	    int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(_activity);
	    if (resultCode != ConnectionResult.SUCCESS) {
	    		return false;
	    }
	    return true;
	}
   
   /**
    * Entry point for Unity to buy a SKU; it only forwards to PurchaseItem on the shared activity.
    */
   public void PayGoogle(String shopid) {
        PurchaseItem (_activity, shopid);
    }
	
   
	/**
	 * Inverts task availability: returns false while a "facebook" task exists and true otherwise,
	 * caching the answer in facebookb.
	 */
	public static boolean getfacebooktype()
	{
		if(SDKAgent.hasTask("facebook"))
		{
			facebookb=false;
		}
		else
		{
			facebookb=true;
		}
		return facebookb;
	}
	
	public boolean checkBillEnvironment() {
		return checkPlayServices();
	}

	public void showSuccessAdBegin() {
		SDKAgent.showInterstitial(true,1,"pause");
	}

	public void showSuccessAdEnd() {
		SDKAgent.showInterstitial(true,2,"pause");
	}

	public void hideBannerAD() {
		SDKAgent.hideBanner(_activity);
	}

	public void showBannerAD() {
		// The banner is anchored to the bottom of the screen.
		SDKAgent.showBanner(_activity,Gravity.BOTTOM);
	}
	
	protected void onResume() {
        super.onResume();
    	SDKAgent.onResume(this);
        
    }
    
    protected void onPause() {
        super.onPause();
    	SDKAgent.onPause(this);
    }
		
	protected void onDestroy() {
        // SDKAgent is told first. Disposing the helper throws if an async billing operation is
        // still running; the exception is only logged, and mHelper is nulled either way.
        SDKAgent.onDestroy(this);
        super.onDestroy();
        
        if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {

				e.printStackTrace();
			}
			mHelper = null;
		}
    }
	
	  public void playVideoGift(){
     	 SDKAgent.showInterstitialGift("main");
       }
	  public boolean canPlayVideoGift(){ return SDKAgent.hasInterstitialGift("main");}
	  
	  
	  /**
	   * Echoes _content back to IsHaveVideoCallBack when the "main" video is ready and sends
	   * "false" otherwise, so Unity can match the reply to its request.
	   */
	  public void IsHaveVideo(String _content)
      {
           if(canPlayVideo()){
              UnityPlayer.UnitySendMessage(UnityCallBackName,  "IsHaveVideoCallBack", _content);
          }
          else
          {
              UnityPlayer.UnitySendMessage(UnityCallBackName, "IsHaveVideoCallBack", "false");
          }
      }
      /**
       * Does nothing when no video is ready; otherwise shows it and sends "false" to
       * PlayVideoCallBack right after the request, not when playback ends.
       */
      public void PlayVideo()
      {
          if(canPlayVideo())
          {
              SDKAgent.showVideo("main");
              UnityPlayer.UnitySendMessage(UnityCallBackName, "PlayVideoCallBack", "false");
          }
      }
      public boolean canPlayVideo() { return SDKAgent.hasVideo("main"); }
      
      /**
       * Same as PlayVideo except that Unity is notified on PlayVideoSuspendCallback.
       */
      public void playRewardVideo(){
          if(canPlayVideo()){
              SDKAgent.showVideo("main");
              UnityPlayer.UnitySendMessage(UnityCallBackName, "PlayVideoSuspendCallback", "false");
          }
      }
	  
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
										Intent data) {
			// Null data is only logged. The result still reaches the parent and, once billing is
			// set up, mHelper, which uses it to finish a purchase flow started with request code
			// 10001.
			if (data == null) {
				Log.d("onActivityResult", "requestCode =  " + requestCode + "   ,resultCode=" + resultCode);
			}
			super.onActivityResult(requestCode, resultCode, data);
			if (mHelper != null)
				mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	public void onBackPressed() {
		// The back key does not close the app directly: SDKAgent shows an exit prompt, and only
		// onExit exits and sends "appquit" to Unity, while onNo keeps the app running.
		SDKAgent.showExit(this, new ExitListener() {

			@Override
			public void onExit() {
				SDKAgent.exit(MainActivity.this);
				UnityPlayer.UnitySendMessage(UnityCallBackName,  "appquit", "");
			}

			@Override
			public void onNo() {
				
			}
		});
	}


		public void comment(){
	        _activity.runOnUiThread(new Runnable() {
	            public void run() {
	            	 Intent intent = new Intent();
	                 intent.setAction(Intent.ACTION_VIEW);
	                 intent.setData(Uri.parse("market://details?id=" + _activity.getPackageName()));
	                 _activity.startActivity(intent);
	            }
	        });
		}

	  
	  public void ShowAdInterstitial(String page){
		  SDKAgent.showInterstitial(page);
	  }
	  
	  /**
	   * Each string is parsed with Integer.parseInt, so a non-numeric argument throws
	   * NumberFormatException. The icon is sized w by h and placed at x - 20 and a fixed 215, so x
	   * = 100 puts it at 80.
	   */
	  public void showOptAD(String xxx, String yyy, String www, String hhh){
		  
		  int x = Integer.parseInt(xxx);
	      int y = Integer.parseInt(yyy);
		  int w = Integer.parseInt(www);
		  int h = Integer.parseInt(hhh);
		  
		  DisplayMetrics dis = _activity.getResources().getDisplayMetrics();
        int screenHeight = dis.heightPixels;

        boolean last = SDKAgent.hasIcon();
        SDKAgent.showIcon(_activity, w, h, x  - 20, 215, new IconClickListener() {

            @Override
            public void onIconClick() {
            }
        });
		  
	  }
	  
	 public void hideOptAD(){
		 SDKAgent.hideIcon(_activity);
	 }
	 /**
	  * Replies to the "Canvas" object rather than AndroidCallBack, with "true" or "false".
	  */
	 public void HasMore(){
		  if(SDKAgent.hasMore())
            {
                    UnityPlayer.UnitySendMessage("Canvas",  "ShowOrCloseMore", "true");

            }else
            {
                    UnityPlayer.UnitySendMessage("Canvas",  "ShowOrCloseMore", "false");
            }
	  }
	 public void More(){
		  SDKAgent.showMore();
	  }
	 public void showOffer(){
        SDKAgent.showOffer(1);
    }
	/**
	 * When a "facebook" task exists, it is clicked, facebookb is cleared and Unity is notified;
	 * otherwise only facebookb is set to true and no callback is sent.
	 */
	public void showfacebook()
	{
	if(SDKAgent.hasTask("facebook"))  
	{  
		SDKAgent.clickTask("facebook",-1);
		facebookb=false;
		UnityPlayer.UnitySendMessage(UnityCallBackName,"FaceBookCallBack", "str");
	}
	else
	{
		facebookb=true;
	}
	 
	}
		/**
		 * Opens a plain-text share chooser titled with the activity title; ShareCallBack gets
		 * "false" as soon as the chooser is started, not after the user shares.
		 */
		public void share() {
			 _activity.runOnUiThread(new Runnable() {
					public void run() {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
						sendIntent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you...");
						_activity.startActivity(Intent.createChooser(sendIntent, _activity.getTitle()));
						UnityPlayer.UnitySendMessage(UnityCallBackName,  "ShareCallBack", "false");
					}
				});
		}


	/**
	* 获取Native广告可用状态
	* @return 是否可用
	*/
	public boolean isNativeLoaded() {
        return SDKAgent.hasNative(1,"main");
	}

	/**
	* 获取Native广告可用状态
	* @return return 结果以callback形式返回
		   UnityCallBackName：Callback 注册的GameObject对象名称
		   IsNativeCallBack：Callback 注册的GameObject对象上的响应方法名
		   true：将当前值回传给Callback方法
	*/
	public void IsNativeShow() {
        if(isNativeLoaded())
        {
           UnityPlayer.UnitySendMessage(UnityCallBackName, "IsNativeCallBack", "true"); 
        }
        else
        {
           UnityPlayer.UnitySendMessage(UnityCallBackName, "IsNativeCallBack", "false"); 
        }
    }

	/**
	* 显示Native广告
	*/
	public void showNativeAd() {
        int targetWidth,targetHeight,sx,sy;
        DisplayMetrics dis = _activity.getResources().getDisplayMetrics();
        int screenWidth = dis.widthPixels;
        int screenHeight = dis.heightPixels;
        float DEN = _activity.getResources().getDisplayMetrics().density;

        // The box is 5/12 of the screen height tall, 1/3 of the width wide and has its top at 5/24
        // of the height; the int casts truncate, so a 1080-pixel-wide screen gives a width of 360.
        targetHeight =  (int)(screenHeight * 0.41666666f);
        targetWidth =  (int)(screenWidth * 0.33333334f);
        sy =  (int)(screenHeight * 0.20833333f);
        // The banner is shown only when no native ad is ready and hidden when one is; showNative
        // is called in both cases.
        if(!SDKAgent.hasNative(1,"main"))
        {
            showBannerAD();
        }
        else
        {
            hideBannerAD();
        }
        SDKAgent.showNative(_activity, targetWidth, targetHeight, -1, sy, "main");
        
    }
	public void showNativeAdForLoading() {
        int targetWidth,targetHeight,sx,sy;
        DisplayMetrics dis = _activity.getResources().getDisplayMetrics();
        int screenWidth = dis.widthPixels;
        int screenHeight = dis.heightPixels;
        float DEN = _activity.getResources().getDisplayMetrics().density;

        // The native ad takes about 52% of the screen height at full width (-1) from x 0, with its
        // top at screenHeight - targetHeight so it sits on the bottom edge.
        targetHeight =  (int)(screenHeight * 0.5208333f);
        if(!SDKAgent.hasNative(1,"main"))
        {
            showBannerAD();
        }
        else
        {
            hideBannerAD();
        }

        SDKAgent.showNative(_activity, -1, targetHeight, 0, screenHeight - targetHeight, "main");
       
    }

	/**
	* 显示预设大小的Native广告（水平居中，x 与 isShowBgColor 未使用）
	* @param x 广告显示位置的x坐标
	* @param y 广告显示位置的y坐标
	* @param w 广告显示位置的宽度
	* @param h 广告显示位置的高度
	*/
    public void showNativeAdWithRect(int x,int y,int w,int h,int isShowBgColor){
        DisplayMetrics dis = _activity.getResources().getDisplayMetrics();
        float  DEN = _activity.getResources().getDisplayMetrics().density;
        int targetWidth,targetHeight,sx,sy;
        int screenWidth = dis.widthPixels;
        int screenHeight = dis.heightPixels;
        targetWidth = screenWidth * w;
        targetHeight = screenWidth * h;
        // Size and top come straight from w, h and y as given, with no density scaling.
        SDKAgent.showNative(_activity, w, h, -1, y, "main");

    }

	/**
	* 关闭SDK显示的Native广告
	*/
    public void hideNativeAd(){
        SDKAgent.hideNative(_activity);
    }

    /**
     * Picks a banner height in dp from the screen width in dp: 320–467 gives 50, 468–727 gives 75,
     * 728 and up gives 90, and narrower screens also get 50. For example, 1080 px at density 3 is
     * 360 dp, which gives 50.
     */
    public int GetBannerHeight() {
        int h;

        DisplayMetrics dis = _activity.getResources().getDisplayMetrics();
        int screenWidth = dis.widthPixels;
        int screenHeight = dis.heightPixels;
        float DEN = _activity.getResources().getDisplayMetrics().density;
        int width_Den = (int)(screenWidth / DEN);
        
        if(width_Den >=320 && width_Den < 468)
        {
            h = 50;
        } else if(width_Den >=468 && width_Den < 728)
        {
            h = 75;
        } else if(width_Den >=728)
        {
            h = 90;
        } else
        {
            h = 50;
        }

        return h;
    }

	  /**
	   * Posts an alert whose single "Down" button only dismisses it, and returns "Java return" at
	   * once, before the dialog appears.
	   */
	  public String ShowDialog(final String _title,final String _content)
	  {
		  runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			       AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
			        ad.setTitle(_title).setMessage(_content).setPositiveButton("Down", null);
			        ad.show();
			    }
			}) ; 
	      return "Java return";
	  }
	       
     public void ShowToast(final String mStr2Show) {
         
 		  // Posted to the UI thread because a Toast has to be shown from there, while Unity calls
 		  // in from its own thread.
 		  runOnUiThread(new Runnable() {
 			    @Override
 			    public void run() {
 			    	Toast mToast=Toast.makeText(getApplicationContext(), mStr2Show, Toast.LENGTH_LONG);
 	            	mToast.show();
 			    }
 			}) ; 
     };
     public void SetVibrator()
     {
         Vibrator mVibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
         // Durations in milliseconds alternate wait and vibrate: wait 200, buzz 2000, wait 2000,
         // buzz 200, wait 200, buzz 200, about 4.8 s in total.
         long[] pattern = {200,2000,2000,200, 200,200};   // 停止 开启 停止 开启
         mVibrator.vibrate(pattern,-1);           //-1：不重复
     }
     
     /**
      * Reports a granted SKU to Unity's paycallback; the log line prints the literal word
      * "content", not the value.
      */
     public void callUnityFunc(String _content)
     {
    	  UnityPlayer.UnitySendMessage(UnityCallBackName, "paycallback", _content);
    	  Log.d("callUnityFunc", "content");
     }
     
     /**
      * Sends to the same paycallback method as callUnityFunc.
      */
     public void callUnityIsNative(String _content)
     {
    	UnityPlayer.UnitySendMessage(UnityCallBackName, "paycallback",_content);
     }

     	public void GetCapturePathe() {
         	String ImgPathNow = getCaptureImgPath();
            UnityPlayer.UnitySendMessage(UnityCallBackName,  "PicturePath", ImgPathNow);
        }
       
     	/**
     	 * Creates DCIM/Camera under public external storage if it is missing and returns that
     	 * directory path ending in "/", with no file name.
     	 */
     	public static String getCaptureImgPath() {
        	
        	String sdcardPath = Environment.getExternalStoragePublicDirectory(
    				Environment.DIRECTORY_DCIM).getPath()+ "/Camera/";
        	 	
        	File path=new File(sdcardPath);
        	path.mkdirs();
        	
    		
    		SimpleDateFormat sDateFormat = new SimpleDateFormat("ddhhmmss");
    		String date = sDateFormat.format(new Date());

            return sdcardPath;
        }
     	
     	public void flushCameraEnviroment(String fullFilePath)
     	{
     		// Asks the media scanner to index the file so galleries can list it; Unity is notified
     		// immediately, without waiting for the scan.
     		MediaScannerConnection.scanFile(_activity,new String[] { fullFilePath }, null,null);
     		UnityPlayer.UnitySendMessage(UnityCallBackName,  "SyncPhotoCallback", "");
     	}
     	
     /**
      * True only when a helper exists and reports that its setup has finished.
      */
     public static boolean hasBillingSetupDone() 
     {
    	 boolean result = false;
    	 if(mHelper != null && mHelper.hasFinishSetupDone())
    	 {
    		 result = true;
    	 }
    	 
    	 return result;
     }
//gp 代码

          // 初始化 Google Play 结算系统
       public void InitIap(Activity a, final String base64EncodedPublicKey)
       {
           try
           {
	            // An empty key skips setup entirely and leaves mHelper unchanged.
	            if(!TextUtils.isEmpty(base64EncodedPublicKey))
	            {
		          	Log.d("GAME", "void InitIap(Activity a, String base64EncodedPublicKey");
		           mHelper = new IabHelper(a, base64EncodedPublicKey);
		
		            mHelper.enableDebugLogging(true);
		            
		            // Setup finishes asynchronously; on success the inventory is queried at once,
		            // so an owned purchase goes through mGotInventoryListener at startup.
		            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		            {
		                  public void onIabSetupFinished(IabResult result)
		                  {
		                      if (!result.isSuccess())
		                      {
		                          Log.d(TAG, " ============= Check IAB Failure=========== ");
		                          return;
		                      }
		
		                      if (mHelper != null)
		                          // query all inventory right now
		                   	   try 
		                   	   {
									mHelper.queryInventoryAsync(mGotInventoryListener);
								} 
		                   	   catch (Exception e) 
		                   	   {
									e.printStackTrace();
								}
		                  }});
	            }        
           }
           catch (Exception e) 
           {
        	   // Any exception during setup leaves billing disabled, with mHelper null.
        	   mHelper = null;
        	   Log.d(TAG, "miss goog_public_key");
           }
       }

       /**
        * Does not buy directly: it stores the SKU and runs an inventory query on the UI thread,
        * and mGotInventoryListener then chooses between consuming an owned copy and buying.
        * Without setup the call is silently ignored.
        */
       public void PurchaseItem (Activity a, String skuName)
       {
    	   if(mHelper != null) 
    	   {
	    	   purchasing_identifier = skuName;
	    	   a.runOnUiThread
		    	   (
		    		 new Runnable()
		    		 {
		    			 public void run()
		    			 {
		     				try {
		    					mHelper.queryInventoryAsync(mGotInventoryListener);
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    			 }
		    		 }
		    	   );
    	  }
       }

       
       /**
        * Re-runs the inventory query, which takes the same consume-or-buy path with the current
        * purchasing_identifier.
        */
       public void restore(){
       	if(mHelper != null){
	          // query all inventory right now
	       	   try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
	       	   	} catch (Exception e) {
				e.printStackTrace();
	       	   }
       	}
       }
       //======================================MARK BILLING==================================
       
       public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
       {
           public void onQueryInventoryFinished(IabResult result, Inventory inv)
           {
               // A failed query or a disposed helper does nothing. An owned copy of the SKU is
               // consumed first, which grants it and lets it be bought again; otherwise the
               // purchase flow starts with request code 10001 and an empty payload.
               if( mHelper != null && !result.isFailure() )
               {
                   Purchase resetPurchase = inv.getPurchase(purchasing_identifier);

                   if( resetPurchase != null )
                   {
                   	try {
							mHelper.consumeAsync(resetPurchase, mConsumeFinishedListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
                   	
                   }
                   else
                   {
                	   String payload = "";
                  
             
                       try {
							mHelper.launchPurchaseFlow(_activity, purchasing_identifier, 10001, mPurchaseFinishedListener, payload );
							return; 
						} catch (Exception e) {
							 e.printStackTrace();
						} 
                   }
               }

           }
       };
       
       
       // Callback for when a purchase is finished
       public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
          public void onIabPurchaseFinished(IabResult result, Purchase info)
          {
              // if we were disposed of in the meantime, quit.

              if( mHelper != null && !result.isFailure())
              {

                  try {
						mHelper.consumeAsync(info, mConsumeFinishedListener);
					} catch (Exception e) {
						 e.printStackTrace();
					}
              }
          }
       };

       //========================================= consume purchase item
       
       // Called when consumption is complete
       public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
       {
          public void onConsumeFinished(Purchase purchase, IabResult result)
          {
              // Stores the result and purchase in static fields, then on the UI thread sends the
              // SKU to Unity only on success; a failed consume sends nothing.
              if( mHelper != null)
              {
            	  s_result = result;
            	  s_purchase = purchase;
            	  
	              _activity.runOnUiThread(new Runnable()
	              {
				        @Override
				        public void run() 
				        {					
				        	if (s_result.isSuccess()) 
				        	{
				        		// send client give him a few items
				        		String skuname = s_purchase.getSku();  
				        		callUnityFunc(skuname);
				        	}
				        	else if(s_result.isFailure()) 
				        	{
				        		
				        	}
				        }
					});
              }
          }
       };
}
