/*
 * Integer resource identifiers grouped by kind: strings, layouts, view IDs and drawables. The
 * activities pass them straight to Android lookups such as setContentView, findViewById, getString
 * and fragment transactions. Each value must therefore match an identifier in the packaged
 * resources; a mismatched value makes those lookups fail or find the wrong resource.
 */
package com.quabetra;

public final class AppResources {
	/**
	 * String IDs; WelcomeActivity fetches highest_score with getString and puts it in front of the
	 * saved best score.
	 */
	public static final class StringRes {
		public static final int app_ad_id = 2131427364;
		public static final int app_id = 2131427365;
		public static final int banner_ads_id = 2131427378;
		public static final int interstitial_ads_id = 2131427401;
		public static final int rank_not_available = 2131427404;
		public static final int rewarded_ads_id = 2131427406;
		public static final int error = 2131427383;
		public static final int keep_playing = 2131427402;
		public static final int reset = 2131427405;
		public static final int app_2048 = 2131427363;
		public static final int close = 2131427381;
		public static final int exit = 2131427384;
		public static final int controls = 2131427382;
		public static final int eye_test = 2131427385;
		public static final int follow_us = 2131427386;
		public static final int follow_us_facebook_page = 2131427387;
		public static final int game_over = 2131427395;
		public static final int high_score = 2131427398;
		public static final int internet_not_available = 2131427400;
		public static final int score = 2131427411;
		public static final int share = 2131427436;
		public static final int share_your_rank = 2131427437;
		public static final int tips_tricks = 2131427447;
		public static final int tutorial = 2131427448;
		public static final int world_ranking = 2131427450;
		public static final int you_win = 2131427451;
		public static final int undo = 2131427449;
		public static final int back_to_play = 2131427377;
		public static final int your_medal = 2131427452;
		public static final int your_rank = 2131427453;
		public static final int your_rank_in_the_world = 2131427454;
		public static final int app_name = 2131427366;
		/**
		 * Must point at a string resource, or getString throws Resources.NotFoundException.
		 */
		public static final int highest_score = 2131427399;
	}

	/**
	 * Layout IDs given to setContentView: help_activity for HelpActivity, home_activity for
	 * HomeActivity and welcome_screen_activity for WelcomeActivity.
	 */
	public static final class LayoutRes {
		public static final int dialog_layout = 2131296286;
		public static final int drawer_item = 2131296288;
		public static final int drawer_layout = 2131296289;
		public static final int fragment_web_layout = 2131296291;
		/**
		 * Must contain activityLayout, the container that HelpActivity adds its fragment to.
		 */
		public static final int help_activity = 2131296292;
		/**
		 * The inflated layout must contain activityLayout, timeViewTxt, scoreViewTxt and
		 * backViewBt, since HomeActivity looks them up right after setContentView.
		 */
		public static final int home_activity = 2131296293;
		public static final int more_option_layout = 2131296296;
		public static final int rate_us_dialog = 2131296306;
		public static final int share_request_dialog = 2131296310;
		/**
		 * Must contain the six menu buttons and highestScoreViewTxt that WelcomeActivity wires up.
		 */
		public static final int welcome_screen_activity = 2131296312;
	}

	/**
	 * View IDs for findViewById and fragment containers; findViewById returns null for an ID
	 * absent from the current layout.
	 */
	public static final class IdRes {
		/**
		 * Container that both HelpActivity and HomeActivity add their fragment into.
		 */
		public static final int activityLayout = 2131165208;

		/**
		 * Back button on the game screen; its click ends the game and finishes HomeActivity.
		 */
		public static final int backViewBt = 2131165217;

		/**
		 * Toggles the brightnessOn setting in WelcomeActivity.
		 */
		public static final int brightnessViewBt = 2131165222;

		/**
		 * easyModeViewBt, mediumModeViewBt and hardModeViewBt start the game at difficulty 1, 2
		 * and 3.
		 */
		public static final int easyModeViewBt = 2131165252;

		public static final int hardModeViewBt = 2131165268;

		/**
		 * Opens HelpActivity from the menu.
		 */
		public static final int helpModeViewBt = 2131165269;

		/**
		 * Cast to TextView in WelcomeActivity, so the view with this ID must be a TextView.
		 */
		public static final int highestScoreViewTxt = 2131165270;

		public static final int mediumModeViewBt = 2131165297;

		/**
		 * scoreViewTxt here and timeViewTxt below are cast to TextView in HomeActivity and receive
		 * the score and time labels.
		 */
		public static final int scoreViewTxt = 2131165325;

		/**
		 * shareAppViewBt hands sharing to CommonUtils.shareApp.
		 */
		public static final int shareAppViewBt = 2131165343;
		public static final int timeViewTxt = 2131165370;

		public static final int dialog_buttons = 2131165243;
		public static final int dialog_message = 2131165244;
		public static final int dialog_title = 2131165245;
		public static final int download2048View = 2131165248;
		public static final int drawerItemsLayout = 2131165249;
		public static final int drawerLayout = 2131165250;
		public static final int itemViewImg = 2131165282;
		public static final int itemViewTxt = 2131165283;
		public static final int liveWallpaperViewBt = 2131165291;

		public static final int noViewBt = 2131165305;
		public static final int otherAppsViewBt = 2131165311;
		public static final int backButtonImgView = 2131165216;
		public static final int brandURLViewBt = 2131165221;
		public static final int titleViewTxt = 2131165374;
		public static final int uninstallViewBt = 2131165384;
		public static final int webView = 2131165389;
		public static final int webViewProgressBar = 2131165390;
		public static final int yesViewBt = 2131165395;
	}

	/**
	 * Drawable IDs; icon_kukukube is the icon of the time-up dialog in HomeActivity.
	 */
	public static final class DrawableRes {
		public static final int  best2048_icon = 2131099736;
		public static final int  dim_background = 2131099760;
		public static final int  hand_image = 2131099773;

		public static final int  icon_kukukube = 2131099801;

		public static final int  camera_crop_height = 2131099742;
		public static final int  camera_crop_width = 2131099743;
		public static final int  ic_reload = 2131099788;
		public static final int  icon = 2131099797;
		public static final int  icon1 = 2131099798;
		public static final int  indicator_autocrop = 2131099808;
		public static final int  progress_bar_animation = 2131099826;
		public static final int  progress_bar_states = 2131099827;
		public static final int  progressbar2 = 2131099828;
		public static final int  progressbar_states = 2131099829;
		public static final int  repeat_pattern_1_img = 2131099831;
		public static final int  repeat_pattern_1_selector = 2131099832;
		public static final int  repeat_pattern_2_img = 2131099833;
		public static final int  repeat_pattern_2_selector = 2131099834;
		public static final int  repeat_pattern_3_img = 2131099835;
		public static final int  repeat_pattern_3_selector = 2131099836;
		public static final int  rounded_box = 2131099837;
		public static final int  share = 2131099838;
		public static final int  share_icon = 2131099839;
		public static final int  silver_star = 2131099840;
		public static final int  theme = 2131099841;
		public static final int  top_rounded_box = 2131099845;
		public static final int  transparent1 = 2131099846;
		public static final int  white_box_gradient = 2131099850;

		public static final int  button_rectangle = 2131099739;
		public static final int  button_rectangle_pressed = 2131099740;
		public static final int  button_selector = 2131099741;
		public static final int  facebook = 2131099763;
		public static final int  green_round_box = 2131099771;

		public static final int  alert = 2131099732;
		public static final int  back_icon = 2131099733;
		public static final int  background_box = 2131099734;
		public static final int  blue = 2131099737;
		public static final int  bronze_star = 2131099738;
		public static final int  close_img = 2131099759;
		public static final int  filled_box = 2131099765;
		public static final int  gold_star = 2131099767;
		public static final int  gradient_blue = 2131099768;
		public static final int  gradient_for_plus_minus = 2131099769;
		public static final int  gradient_grey_black = 2131099770;
		public static final int  ic_action_menu = 2131099774;
		public static final int  iphone_gradient = 2131099809;
		public static final int  like_img = 2131099810;
	}
}
