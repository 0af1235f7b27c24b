package com.library.common;

public final class R {

    public static final class LayoutIds {
        public static final int dialog_layout = 0x7f09001e;
        public static final int drawer_layout = 0x7f090021;
        public static final int drawer_item = 0x7f090020;
        public static final int fragment_web_layout = 0x7f090023;
        public static final int more_option_layout = 0x7f090028;
        public static final int rate_us_dialog = 0x7f090032;
        public static final int share_request_dialog = 0x7f090036;
    }

    public static final class StringIds {
        public static final int app_id = 0x7f0b0025;
        public static final int app_name = 0x7f0b0026;
        public static final int close = 0x7f0b0035;
        public static final int follow_us = 0x7f0b003a;
        public static final int error = 0x7f0b0037;
        public static final int exit = 0x7f0b0038;
        public static final int internet_not_available = 0x7f0b0048;
        public static final int your_medal = 0x7f0b007c;
        public static final int keep_playing = 0x7f0b004a;
        public static final int score = 0x7f0b0053;
        public static final int share = 0x7f0b006c;
        public static final int undo = 0x7f0b0079;
        public static final int high_score = 0x7f0b0046;
        public static final int reset = 0x7f0b004d;
        public static final int back_to_play = 0x7f0b0031;
        public static final int share_your_rank = 0x7f0b006d;
        public static final int follow_us_facebook_page = 0x7f0b003b;
        public static final int your_rank = 0x7f0b007d;
        public static final int eye_test = 0x7f0b0039;
        public static final int controls = 0x7f0b0036;
        public static final int tips_tricks = 0x7f0b0077;
        public static final int tutorial = 0x7f0b0078;
        public static final int you_win = 0x7f0b007b;
        public static final int world_ranking = 0x7f0b007a;
        public static final int game_over = 0x7f0b0043;
        public static final int rank_not_available = 0x7f0b004c;
        public static final int your_rank_in_the_world = 0x7f0b007e;
        public static final int app_ad_id = 0x7f0b0024;
        public static final int banner_ads_id = 0x7f0b0032;
        public static final int interstitial_ads_id = 0x7f0b0049;
        public static final int rewarded_ads_id = 0x7f0b004e;
    }

    public static final class ViewIds {
        public static final int dialog_title = 0x7f07003d;
        public static final int dialog_message = 0x7f07003c;
        public static final int dialog_buttons = 0x7f07003b;
        public static final int drawerLayout = 0x7f070042;
        public static final int drawerItemsLayout = 0x7f070041;
        public static final int titleViewTxt = 0x7f0700be;
        public static final int itemViewImg = 0x7f070062;
        public static final int itemViewTxt = 0x7f070063;
        public static final int yesViewBt = 0x7f0700d3;
        public static final int noViewBt = 0x7f070079;
        public static final int brandURLViewBt = 0x7f070025;
        public static final int liveWallpaperViewBt = 0x7f07006b;
        public static final int uninstallViewBt = 0x7f0700c8;
        public static final int otherAppsViewBt = 0x7f07007f;
        public static final int webView = 0x7f0700cd;
        public static final int webViewProgressBar = 0x7f0700ce;
        public static final int download2048View = 0x7f070040;
        public static final int backButtonImgView = 0x7f070020;
    }
}
