/*
 * Wraps two ad networks, AdMob and Baidu, behind one process-wide instance that shows interstitial
 * and banner ads in an Activity. The caller supplies the context and ad IDs, then calls init,
 * which picks the provider from m_admobEnable. Show and hide requests become Handler messages, so
 * the real work always runs on the handler's thread. The *RightNow methods route to the active
 * provider's methods. AdMob and Baidu share m_enable, m_requestCount and m_bannerPos, and once
 * AdMob falls back, m_admobEnable stays false.
 */
package vin.sdkutil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import org.json.JSONObject;

public class AdvertisingUtil {
	
	/**
	 * Created lazily by getInstance, with no locking, so the first call should come from the main
	 * thread. The m_adHandler field is built with the instance and needs a Looper on that thread.
	 */
	private static AdvertisingUtil m_instance = null;
	
	static public int BannerPos_Top = 1;
	
	static public int BannerPos_Bottom = 2;
	
	private Context m_context;
	
	private Boolean m_enable = true; 

	private int m_requestCount = 0;
	
	/**
	 * Shows one interstitial out of every m_showModulo show requests; see the check in
	 * handleMessage.
	 */
	private int m_showModulo = 5;

	private int m_bannerPos = BannerPos_Top;
	
	public static AdvertisingUtil getInstance() {
		if (m_instance == null) {
			m_instance = new AdvertisingUtil();
		}
		return m_instance;
	}

	/**
	 * Call setAdmobEnable and the config methods before this, because the provider is chosen here
	 * from m_admobEnable. The context must be an Activity, since the show methods cast it to add
	 * views and present ads.
	 */
	public void init(Context context) {	    
	    m_context = context;

	    String lan = Locale.getDefault().getLanguage();
	    String country = Locale.getDefault().getCountry();
	    if (lan.equals("zh") && country.equals("CN")) {
	    }
	    
	    if (m_admobEnable) {
	    	initAdmob();
	    	
	    } else {
	    	initBaidu();
	    }
	}

	public void setEnable(Boolean enable) {
	    m_enable = enable;
	}
	
	/**
	 * Values below 2 are raised to 2, so at most every second request shows an ad. With 1, the
	 * check modulo-1 == 0 would hold on every request.
	 */
	public void setDisplayMode(int modulo) {
		m_showModulo = modulo;
		if (m_showModulo < 2) {
			m_showModulo = 2;
		}
	}
	
	public void configInterstitialAdID(String adIDAdmob, String adIDBaidu) {
		m_adIDInterstitialAdmob = adIDAdmob;
		m_adIDInterstitialBaidu = adIDBaidu;
	}

	/**
	 * Positions outside 1..2 are clamped, for example 0 becomes BannerPos_Top and 7 becomes
	 * BannerPos_Bottom.
	 */
	public void configBannerAdID(String adIDAdmob, String adIDBaidu, int bannerPos) {
		m_adIDBannerAdmob = adIDAdmob;
		m_adIDBannerBaidu = adIDBaidu;
		m_bannerPos = bannerPos;
		if (m_bannerPos < BannerPos_Top) {
			m_bannerPos = BannerPos_Top;
		} else if (m_bannerPos > BannerPos_Bottom) {
			m_bannerPos = BannerPos_Bottom;
		}
	}

	/**
	 * Only the first call creates and loads the interstitial. Later reloads happen inside the show
	 * methods.
	 */
	public void loadInterstitialAd() {
    	if (m_admobEnable) {
            loadInterstitialAdAdmob();

    	} else {
    		loadInterstitialAdBaidu();
    	}
	}

	/**
	 * Counts as one show request, not one shown ad; handleMessage decides whether this request
	 * shows anything.
	 */
	public void showInterstitialAd() {
		m_adHandler.sendEmptyMessage(1);
	}
	
	public void showBannerAd() {
		m_adHandler.sendEmptyMessage(11);
	}
	
	public void hideBannerAd() {
		m_adHandler.sendEmptyMessage(12);
	}
    
    protected Handler m_adHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (m_enable) {
                    m_requestCount ++;
                    // With a modulo of 5, the count goes 1, 2, 3, 4, and at 4 (4 % 5 == 4) an ad
                    // is shown; the next show is at 9. Requests made while m_enable is false are
                    // not counted.
                    if (m_requestCount % m_showModulo == m_showModulo - 1) {
                        showInterstitialRightNow();
                    }
                }
                break;

            case 11:
                showBannerRightNow();
                break;

            case 12:
            	hideBannerRightNow();
            	break;
            
            default:
                break;
            }
            // Each message is handled in full before the base handler runs.
            super.handleMessage(msg);
        }

    };

    protected void showInterstitialRightNow() {
    	if (m_admobEnable) {
			showInterstitialAdAdmob();
			
		} else {			
			showInterstitialAdBaidu();
		}
    }

    protected void showBannerRightNow() {
    	if (m_admobEnable) {
    		showBannerAdAdmob();
    		
    	} else {
    		showBannerAdBaidu();
    	}
    }
    
    protected void hideBannerRightNow() {
    	if (m_admobEnable) {
    		hideBannerAdAdmob();
    		
    	} else {
    		hideBannerAdBaidu();
    	}
    }

	//=============================================================================
    // 调用Admob的模块    
    private Boolean m_admobEnable = true;
    /**
     * Shared by the interstitial and the banner. Three failed AdMob interstitial shows switch both
     * ad types to Baidu.
     */
    private int m_admobTryTimes = 3; 
    private InterstitialAd m_interAdAdmob = null;
    private AdView m_bannerAdAdmob;
    private String m_adIDInterstitialAdmob = ""; 
    private String m_adIDBannerAdmob = "";
    
	public void setAdmobEnable(Boolean enable) {
	    m_admobEnable = enable;
	}
	
    private void initAdmob() {

    }
    
    private void loadInterstitialAdAdmob() {
    	
        if (m_enable) {
            if (m_interAdAdmob == null) {
                m_interAdAdmob = new InterstitialAd(m_context);
                m_interAdAdmob.setAdUnitId(m_adIDInterstitialAdmob);
                AdRequest adRequest = new AdRequest.Builder().build();
                m_interAdAdmob.loadAd(adRequest);
            }
        }
    }
    
    private void showInterstitialAdAdmob() {

        // Stays null if loadInterstitialAd was not called or m_enable was false at the time, and
        // then nothing is shown.
        if (m_interAdAdmob != null) {
            if (m_interAdAdmob.isLoaded()) {
                m_interAdAdmob.show();

            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                m_interAdAdmob.loadAd(adRequest);
                // Undoing the increment means the next request lands on the same slot again. With
                // a modulo of 5, a miss at count 4 drops it to 3, so the next request retries at
                // 4.
                m_requestCount --; // 未显示广告的请求次数不做计数
                
                m_admobTryTimes--;
                if (m_admobTryTimes <= 0) {
                	// The switch lowers m_requestCount once more. Together with the line above, a
                	// miss at 4 leaves 2, so two more requests pass before Baidu is first asked to
                	// show.
                	gotoUseInterstitialBaidu();
                }
            }
        }
    }
    
    private void showBannerAdAdmob() {

        if (m_enable) {
            // This path is reached after interstitial failures have used up m_admobTryTimes while
            // the banner still routes through AdMob. It hides any AdMob banner and moves to Baidu.
            if (m_admobTryTimes <= 0) {
            	gotoUseBannerBaidu();
            	if (m_bannerAdAdmob != null) {
            		m_bannerAdAdmob.setVisibility(View.GONE);
            	}
            	
            } else if (m_bannerAdAdmob != null) {
                m_bannerAdAdmob.setVisibility(View.VISIBLE);

            } else 
            {
            	m_bannerAdAdmob =  new AdView(m_context);
            	m_bannerAdAdmob.setAdUnitId(m_adIDBannerAdmob);
            	m_bannerAdAdmob.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.Builder().build();
                m_bannerAdAdmob.loadAd(adRequest);

        		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		if (m_bannerPos == BannerPos_Top) {
        			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		} else if (m_bannerPos == BannerPos_Bottom) {
        			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        		}
            	RelativeLayout bannerLayout = new RelativeLayout(m_context);
            	// The full-screen RelativeLayout is added over the Activity's content so the
            	// banner can be pinned to the top or bottom edge. It is added once and later shows
            	// only toggle visibility.
            	bannerLayout.addView(m_bannerAdAdmob, rllp);
            	((Activity) m_context).addContentView(bannerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
    
    private void hideBannerAdAdmob() {
    	if (m_bannerAdAdmob != null) {
    		m_bannerAdAdmob.setVisibility(View.GONE);
    	}    	
    }
    
    private void gotoUseInterstitialBaidu() {
    	// The guard makes the switch happen once, even if later calls arrive.
    	if (m_admobEnable) {
    		m_admobEnable = false;
    		
    		m_requestCount --;
    		
    		initBaidu();
    		loadInterstitialAdBaidu();
    	}
    }
    
    private void gotoUseBannerBaidu() {
    	// The provider switch is permanent for every ad type, because interstitial routing also
    	// reads m_admobEnable.
    	m_admobEnable = false;
    	
    	showBannerAdBaidu();
    }
    
    //=============================================================================
    // 调用百度的模块
    private com.baidu.mobads.InterstitialAd m_interAdBaidu = null;
    private String m_adIDInterstitialBaidu = ""; 
        
    private com.baidu.mobads.AdView m_bannerAdBaidu = null;
    private String m_adIDBannerBaidu = ""; 
        
    private void initBaidu() {
        BaiduManager.init(m_context); 
    }
    
    private void loadInterstitialAdBaidu() {
        
        if (m_enable) {
            if (m_interAdBaidu == null) {
                m_interAdBaidu = new com.baidu.mobads.InterstitialAd(m_context, m_adIDInterstitialBaidu);
                m_interAdBaidu.setListener(new InterstitialAdListener() {

                    @Override
                    public void onAdClick(com.baidu.mobads.InterstitialAd ad) {
                        Log.i("InterstitialAd", "onAdClick");
                    }
                    @Override
                    public void onAdDismissed() {
                        Log.i("InterstitialAd", "onAdDismissed");
                        // Reloading on dismissal means an ad is ready when the next slot comes up.
                        m_interAdBaidu.loadAd();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        Log.i("InterstitialAd", "onAdFailed");
                    }

                    @Override
                    public void onAdPresent() {
                        Log.i("InterstitialAd", "onAdPresent");
                    }

                    @Override
                    public void onAdReady() {
                        Log.i("InterstitialAd", "onAdReady");
                    }
                });
                m_interAdBaidu.loadAd();
            }
        }
    }
    
    private void showInterstitialAdBaidu() {
        if (m_interAdBaidu != null) {
            if (m_interAdBaidu.isAdReady()) {
                m_interAdBaidu.showAd((Activity) m_context);
            } else {
                // Unlike the AdMob path, a miss here does not undo the count, so this slot is lost
                // and the next attempt comes a full modulo later.
                m_interAdBaidu.loadAd();
            }
        }
        
    }
    
    private void showBannerAdBaidu() {
        if (m_enable) {
            if (m_bannerAdBaidu != null) {
            	m_bannerAdBaidu.setVisibility(View.VISIBLE);
            	
            } else {
            	// Built once, with the same overlay layout and position rules as the AdMob banner.
            	m_bannerAdBaidu = new com.baidu.mobads.AdView(m_context, m_adIDBannerBaidu);
	            m_bannerAdBaidu.setListener(new AdViewListener() {
	
	                @Override
	                public void onAdClick(JSONObject info) {
	                    Log.w("", "onAdClick " + info.toString());
	                }
	
	                @Override
	                public void onAdFailed(String reason) {
	                    Log.w("", "onAdFailed " + reason);
	                }
	
	                @Override
	                public void onAdReady(com.baidu.mobads.AdView adView) {
	                    Log.w("", "onAdReady " + adView);
	                }
	
	                @Override
	                public void onAdShow(JSONObject info) {
	                    Log.w("", "onAdShow " + info.toString());
	                }
	
	                @Override
	                public void onAdSwitch() {
	                    Log.w("", "onAdSwitch");
	                }
	                
	                public void onVideoStart() {
	                    Log.w("", "onVideoStart");
	                }
	                
	                public void onVideoFinish() {
	                    Log.w("", "onVideoFinish");
	                }
	            });
	        	
        		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        		if (m_bannerPos == BannerPos_Top) {
        			rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        		} else if (m_bannerPos == BannerPos_Bottom) {
        			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        		}
	        	RelativeLayout bannerLayout = new RelativeLayout(m_context);
	        	bannerLayout.addView(m_bannerAdBaidu, rllp);
	        	((Activity) m_context).addContentView(bannerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
    
    private void hideBannerAdBaidu() {
    	if (m_bannerAdBaidu != null) {
    		m_bannerAdBaidu.setVisibility(View.GONE);
    	}   
    }
    
}
