/*
 * Holds constants shared across the game: sound asset file names, a 480 by 320 game size, level
 * timing and scoring values, and preference keys paired with their defaults, including switches
 * for ads. Java inlines static final primitives and strings into every class that uses them.
 * Changing a value here therefore means recompiling those callers, not just this class.
 */
package com.obmerel.facade;

public class CONFIG_DATA {

	public static final String V_REMOTE_CONFIG_URL = "http://mobile.config-host.example/remote_ads";
	
	public static final String V_MUSIC_BG = "music_bg.ogg";
	public static final String V_SND_FAILED = "snd_failed.ogg";
	public static final String V_SND_READY = "snd_ready.ogg";
	public static final String V_SND_CLICKED = "snd_clicked.ogg";
	public static final String V_SND_TICKCOUNT = "snd_tickcount.ogg";
	public static final String V_SND_EXCHANGE = "snd_exchange.ogg";
	public static final String V_SND_DEAD = "snd_dead.ogg";
	public static final String V_SND_REFRESH = "snd_refresh.ogg";
	public static final String V_SND_BOMB = "snd_bomb.ogg";
	public static final String V_SND_SHOOT = "snd_shoot.ogg";
	public static final String V_SND_HURT = "snd_hurt.ogg";
	public static final String V_SND_ITEM = "snd_item.ogg";
	public static final String V_SND_PASSED_STAR_1 = "snd_passed_star_1.ogg";
	public static final String V_SND_PASSED_STAR_2 = "snd_passed_star_2.ogg";
	public static final String V_SND_PASSED_STAR_3 = "snd_passed_star_3.ogg";
	public static final String V_SND_RECOVERY = "snd_recovery.ogg";
	public static final String V_SND_GET_ITEM = "snd_get_item.ogg";
	/**
	 * Aliases the one-star sound, so both constants name the same asset file.
	 */
	public static final String V_SND_PASSED_STAR_0 = V_SND_PASSED_STAR_1;
	
	/**
	 * A landscape size with a 3:2 ratio, since 480 / 320 = 1.5.
	 */
	public static final int GAME_WIDTH = 480;
	public static final int GAME_HEIGHT = 320;

	/**
	 * 10000 ms is ten seconds.
	 */
	public static final int BEGIN_SND_TICKCOUNT = 10000; //ms

	public static final int BASE_LEVEL_TIME = 60; //sec
	public static final int MIN_LEVEL_TIME = 30; //sec
	public static final int STEP_LEVEL_TIME = 5;
	public static final int TIME_BONUS_CLEAR = 350;
	public static final int TIME_BONUS_AD = 1500;

	/**
	 * The thresholds rise 1000, 4000, 7000, so each further star needs 3000 more points than the
	 * previous one.
	 */
	public static final long ONE_STAR_SCORE = 1000;
	public static final long TWO_STAR_SCORE = 4000;
	public static final long THREE_STAR_SCORE = 7000;

	public static final int BASE_LEVEL_SCORE = 500;
	public static final int STEP_LEVEL_SCORE = 150;
	public static final long MAX_LEVEL_SCORE = 10000;

	public static final int V_CUR_LEVEL_DEFAULT = 1;
	public static final int REFRESH_TIMES = 3;

	/**
	 * V_TOTAL_LEVEL divides evenly by V_PAGE_LEVEL: 40 / 10 = 4.
	 */
	public static final int V_PAGE_LEVEL = 10;
	public static final int V_TOTAL_LEVEL = 40;

	public static final String V_DZ_TYPEFACE = "BRADHITC.TTF";
	
	/**
	 * The key string is K_SOUND_ON, not the constant's name. Only the string value reaches any
	 * lookup, so renaming the constant leaves the key unchanged, while editing the string changes
	 * the key itself.
	 */
	public static final String K_SETTING_SOUND = "K_SOUND_ON";
	public static final boolean V_SETTING_SOUND_DEFAULT = true;

	public static final String K_SETTING_MUSIC = "K_SETTING_MUSIC";
	public static final boolean V_SETTING_MUSIC_DEFAULT = true;

	public static final String K_PASSED_LEVEL = "K_PASSED_LEVEL";
	public static final int V_PASSED_LEVEL_DEFAULT = 0;

	public static final String K_MAIN_LEVEL = "K_MAIN_LEVEL";
	public static final int V_MAIN_LEVEL_DEFAULT = 1;

	/**
	 * These three keys, like K_CUR_ACTIVITY and the score keys below, have no default constant in
	 * this class.
	 */
	public static final String K_TUTORIAL_PASSED = "K_TUTORIAL_PASSED";
	public static final String K_IS_CONTINUE = "K_IS_CONTINUE";
	public static final String K_CUR_LEVEL = "K_CUR_LEVEL";
	
	public static final String K_FORCE_UN_DELAYED = "K_FORCE_UN_DELAYED";
	public static final String K_FORCE_UN_LINK = "K_FORCE_UN_LINK";
	public static final String K_FORCE_UN_TIPS = "K_FORCE_UN_TIPS";
	public static final String K_FORCE_UN_VERSION = "K_FORCE_UN_VERSION";
	
	/**
	 * Unlike every other key, these two end in an underscore and have no default.
	 */
	public static final String K_LEVEL_SCORE_BASE = "K_LEVEL_SCORE_";
	public static final String K_LEVEL_STAR_BASE = "K_LEVEL_STAR_";

	public static final String K_BOMB_COUNT = "K_BOMB_COUNT";
	public static final int V_DEFAULT_BOMB_COUNT = 3;

	public static final int V_DEFAULT_RECOVERY_COUNT = 3;
	public static final String K_RECOVERY_COUNT = "K_RECOVERY_COUNT";

	public static final int V_DEFAULT_LIFE_COUNT = 3;

	public static final String K_BEST_DIS_SCORE = "K_BEST_DIS_SCORE";
	public static final String K_CUR_DIS_SCORE = "K_CUR_DIS_SCORE";
	
	public static final String K_BEST_SEC_SCORE = "K_BEST_SEC_SCORE";
	public static final String K_CUR_SEC_SCORE = "K_CUR_SEC_SCORE";

	public static final String K_CUR_ACTIVITY = "K_CUR_ACTIVITY";

	public static final String K_SOCIAL_TYPE = "social_type";
	public static final String V_SOCIAL_TYPE_DEFAULT = "wiyun";

	public static final String K_ENABLE_DOOZII_ADS = "enable_doozii_ads";
	public static final boolean V_ENABLE_DOOZII_ADS_DEFAULT = true;

	public static final String K_ENABLE_DOOZII_JCTJ = "enable_doozii_jctj";
	public static final boolean V_ENABLE_DOOZII_JCTJ_DEFAULT = false;
	
	public static final String K_ENABLE_RESULT_PAGE_ADVIEW = "enable_result_page_adview";
	public static final boolean V_ENABLE_RESULT_PAGE_ADVIEW_DEFAULT = false;

	public static final String K_ENABLE_GAME_PAGE_ADVIEW = "enable_game_page_adview";
	public static final boolean V_ENABLE_GAME_PAGE_ADVIEW_DEFAULT = false;
	
	public static final String K_ADRESULTDLG_AD_HIDE_TICK = "ad_result_dlg_hide_tick";
	/**
	 * A negative default, unlike the positive tick defaults further down.
	 */
	public static final int V_ADRESULTDLG_AD_HIDE_TICK_DEFAULT = -1;
	
	public static final String K_ADRESULTDLG_AD_CLICKABLE = "K_ADRESULTDLG_AD_CLICKABLE";
	public static final boolean V_ADRESULTDLG_AD_CLICKABLE_DEFAULT = false;
	
	public static final String K_ADRESULTDLG_CLICK_ID = "K_ADRESULTDLG_CLICK_ID";
	
	public static final String K_ADVIEW_NODES = "adview_nodes";
	
	public static final String K_ADVIEW_EX_NODES = "adview_ex_nodes";
	
	public static final String K_ADVIEW_TIPS = "adview_tips";
	public static final String V_ADVIEW_TIPS_DEFAULT = "";
	
	public static final String K_ADVIEW_HIDE_INTERVAL = "adview_hide_interval";
	public static final int V_ADVIEW_HIDE_INTERVAL_DEFAULT = 5;
	
	public static final String K_ADVIEW_HIDE_TICK = "adview_hide_tick";
	/**
	 * Evaluates to 300000.
	 */
	public static final int V_ADVIEW_HIDE_TICK_DEFAULT = 1000 * 60 * 5;

	public static final String K_MS_MIN_LEVEL_TICK = "ms_min_level_tick";
	/**
	 * The min default of 360000 stays below the max default of 600000.
	 */
	public static final int V_MS_MIN_LEVEL_TICK_DEFAULT = 1000 * 60 * 6;
	
	public static final String K_MS_MAX_LEVEL_TICK = "ms_max_level_tick";
	public static final int V_MS_MAX_LEVEL_TICK_DEFAULT = 1000 * 60 * 10;
}
