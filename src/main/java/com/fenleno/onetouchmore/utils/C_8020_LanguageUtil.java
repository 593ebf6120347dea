/*
 * Maps a language setting to a numeric code, a font asset path or a language code, or applies it
 * as the app's locale. Every method accepts "default", which reads the device's current Locale, or
 * one of "en", "es", "zhtw", "zhcn", "ja" and "ko". The numbering is shared by getCurLanguage and
 * setLanguage: 1 English, 2 Spanish, 3 Chinese with TW, 4 Chinese with CN, 5 Japanese, 6 Korean.
 * Of the four methods, only setLanguage changes state, by updating the context's resources.
 */
package com.fenleno.onetouchmore.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 处理语言工具类，目前处理6国文字
 */
public class C_8020_LanguageUtil {
	
	public static int getCurLanguage(String Language){
		String sysLanguage = Locale.getDefault().getLanguage();
		String sysCountry = Locale.getDefault().getCountry();
		// The value 0 survives only for a system language of zh with a country other than TW or
		// CN; for example, zh_HK returns 0.
		int nLanguage = 0;
		if(Language.equals("default")){
			if(sysLanguage.equals("en")){
				// English
				nLanguage = 1;
			}else if(sysLanguage.equals("es")){
				// Spanish
				nLanguage = 2;
			}else if(sysLanguage.equals("zh")){
				// Chinese
				if(sysCountry.equals("TW")){
					//Taiwanese
					nLanguage = 3;
				}else if(sysCountry.equals("CN")){
					//Mandarin
					nLanguage = 4;
				}
			}else if(sysLanguage.equals("ja")){
				// Japanese
				nLanguage = 5;
			}else if(sysLanguage.equals("ko")){
				// Korean
				nLanguage = 6;
			}else{
				// Any other system language counts as English.
				nLanguage = 1;
			}
		}else{
			// Explicit values are matched exactly and case-sensitively, so "zh" alone or "EN"
			// falls through to 1.
			if(Language.equals("en")){
				// English
				nLanguage = 1;
		    }else if(Language.equals("es")){
		    	// Spanish
		    	nLanguage = 2;
		    }else if(Language.equals("zhtw")){
		    	//Taiwanese
		    	nLanguage = 3;
		    }else if(Language.equals("zhcn")){
		    	//Mandarin
		    	nLanguage = 4;
		    }else if(Language.equals("ja")){
		    	// Japanese
		    	nLanguage = 5;
		    }else if(Language.equals("ko")){
		    	// Korean
		    	nLanguage = 6;
		    }else{
		    	nLanguage = 1;
		    }
		}
		return nLanguage;
	}
	
	/**
	 * 字體選擇
	 * @param Language 語言
	 */
	public static String getFontsFromLanguage(String Language){
		// An empty string is returned whenever no font is set for the language; only English and
		// unrecognised languages get a path, so "ja" or "zhtw" yields "".
		String fontsName = "";
		
		String sysLanguage = Locale.getDefault().getLanguage();
		String sysCountry = Locale.getDefault().getCountry();
		if(Language.equals("default")){
			if(sysLanguage.equals("en")){
				// English
				fontsName = "fonts/DaxCondensed.ttf";
			}else if(sysLanguage.equals("es")){
				// Spanish
				// 西班牙語的字體目前還沒有
			}else if(sysLanguage.equals("zh")){
				// Chinese
				if(sysCountry.equals("TW")){
					//Taiwanese
					// 繁體中文的字體目前還沒有
				}else if(sysCountry.equals("CN")){
					//Mandarin
					// 简体中文的字體目前還沒有
				}
			}else if(sysLanguage.equals("ja")){
				// Japanese
				// 日語的字體目前還沒有
			}else if(sysLanguage.equals("ko")){
				// Korean
				// 韩語的字體目前還沒有
			}else{
				fontsName = "fonts/DaxCondensed.ttf";
			}
		}else{
			if(Language.equals("en")){
				// English
				fontsName = "fonts/DaxCondensed.ttf";
		    }else if(Language.equals("es")){
		    	// Spanish
		    	
		    }else if(Language.equals("zhtw")){
		    	//Taiwanese
		    	
		    }else if(Language.equals("zhcn")){
		    	//Mandarin
		    	
		    }else if(Language.equals("ja")){
		    	// Japanese
		    	
		    }else if(Language.equals("ko")){
		    	// Korean
		    	
		    }else{
		    	fontsName = "fonts/DaxCondensed.ttf";
		    }
		}
		return fontsName;
				
	}
	
	/**
	 * 取得語言代碼
	 * @param strLanguageValue
	 */
	public static String getLanguageLocale(String strLanguageValue){
		String sLanguage = Locale.getDefault().getLanguage();
		String sCountry = Locale.getDefault().getCountry();
		if (strLanguageValue.equals("default")){
			// 取得系統目前語言
			sLanguage = Locale.getDefault().getLanguage();
			sCountry = Locale.getDefault().getCountry();
		}else if(strLanguageValue.equals("en")){
			// English
			sLanguage = "en";
			sCountry = "US";
		}else if(strLanguageValue.equals("es")){
			// Spanish
			sLanguage = "es";
			sCountry = "";
		}else if(strLanguageValue.equals("zhtw")){
			//Taiwanese
			sLanguage = "zh";
			sCountry = "TW";
		}else if(strLanguageValue.equals("zhcn")){
			//Mandarin
			sLanguage = "zh";
			sCountry = "CN";
		}else if(strLanguageValue.equals("ja")){
			// Japanese
			sLanguage = "ja";
			sCountry = "JP";
		}else if(strLanguageValue.equals("ko")){
			// Korean
			sLanguage = "ko";
			sCountry = "KR";
		}
		// Only the language part is returned, so the country chosen above does not change the
		// result: "zhtw" and "zhcn" both give "zh", and an unrecognised value gives the system
		// language.
		Locale mLocale = new Locale(sLanguage,sCountry);
		return mLocale.getLanguage().toString();
	}
	
	
	/**
	 * 語言狀態的修改
	 * @param context
	 * @param Language
	 */
	public static int setLanguage(Context context,String Language){
		int nLanguage =0;
		String sysLanguage = Locale.getDefault().getLanguage();
		String sysCountry = Locale.getDefault().getCountry();
		if(Language.equals("default")){
			// For "default", only the code is derived, and the locale applied below stays the
			// system's own language and country.
			if(sysLanguage.equals("en")){
				// English
				nLanguage = 1;
			}else if(sysLanguage.equals("es")){
				// Spanish
				nLanguage = 2;
			}else if(sysLanguage.equals("zh")){
				// Chinese
				if(sysCountry.equals("TW")){
					//Taiwanese
					nLanguage = 3;
				}else if(sysCountry.equals("CN")){
					//Mandarin
					nLanguage = 4;
				}
			}else if(sysLanguage.equals("ja")){
				// Japanese
				nLanguage = 5;
			}else  if(sysLanguage.equals("ko")){
				// Korean
				nLanguage = 6;
			}else{
				nLanguage = 1;
			}
		}else if(Language.equals("en")){
			// English
			nLanguage = 1;
			sysLanguage = "en";
			sysCountry = "US";
	    }else if(Language.equals("es")){
	    	// Spanish
	    	nLanguage = 2;
	    	sysLanguage = "es";
			// An empty country gives a language-only locale for Spanish.
			sysCountry = "";
	    }else if(Language.equals("zhtw")){
	    	//Taiwanese
	    	nLanguage = 3;
	    	sysLanguage = "zh";
			sysCountry = "TW";
	    }else if(Language.equals("zhcn")){
	    	//Mandarin
	    	nLanguage = 4;
	    	sysLanguage = "zh";
			sysCountry = "CN";
	    }else if(Language.equals("ja")){
	    	// Japanese
	    	nLanguage = 5;
	    	sysLanguage = "ja";
			sysCountry = "JP";
	    }else if(Language.equals("ko")){
	    	// Korean
	    	nLanguage = 6;
	    	sysLanguage = "ko";
			sysCountry = "KR";
	    }else{
	    	// An unrecognised value returns 1, while the locale applied below stays the system's
	    	// own.
	    	nLanguage = 1;
	    }
		
		Locale mLocale = new Locale(sysLanguage, sysCountry);
		//设置当前语言状态
		Configuration conf = new Configuration();
		conf.locale = mLocale;
		// Writing a Configuration that holds this locale into the context's Resources makes later
		// string and resource lookups through those resources use the chosen language.
		context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
		return nLanguage;
	}
}
