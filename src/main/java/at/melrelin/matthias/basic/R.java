package at.melrelin.matthias.basic;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int btnAppConsent = 2131689509;
        public static final int btnAppInvite = 2131689510;
        public static final int btnBack = 2131689511;
        public static final int btnBuy = 2131689512;
        public static final int btnClose = 2131689513;
        public static final int btnDelete = 2131689514;
        public static final int btnDonate = 2131689515;
        public static final int btnEmailToAuthor = 2131689516;
        public static final int btnGoToMarket = 2131689517;
        public static final int btnInfo = 2131689518;
        public static final int btnLogin = 2131689519;
        public static final int btnLogout = 2131689520;
        public static final int btnNext = 2131689521;
        public static final int btnNo = 2131689522;
        public static final int btnOk = 2131689523;
        public static final int btnOpen = 2131689524;
        public static final int btnPreferences = 2131689525;
        public static final int btnPrevious = 2131689526;
        public static final int btnPrivacyPolicy = 2131689527;
        public static final int btnSave = 2131689528;
        public static final int btnSaveAndNext = 2131689529;
        public static final int btnShare = 2131689530;
        public static final int btnStart = 2131689533;
        public static final int btnStatistics = 2131689534;
        public static final int btnStop = 2131689535;
        public static final int btnUpdate = 2131689537;
        public static final int btnVersionInfo = 2131689538;
        public static final int btnVoteForApp = 2131689539;
        public static final int btnYes = 2131689540;
        public static final int chooseEmailClient = 2131689544;
        public static final int defaultEmailText = 2131689567;
        public static final int info_author_mail = 2131689588;
        public static final int info_author_text = 2131689589;
        public static final int info_head_app = 2131689590;
        public static final int info_head_author = 2131689591;
        public static final int info_head_datasource = 2131689592;
        public static final int info_head_features = 2131689593;
        public static final int info_head_icons = 2131689594;
        public static final int info_head_menu = 2131689595;
        public static final int info_head_widget = 2131689596;
        public static final int invitation_message = 2131689602;
        public static final int placeHolder1 = 2131689713;
        public static final int placeHolder2 = 2131689714;
        public static final int placeHolderDate = 2131689715;
        public static final int progressUpdate = 2131689716;
        public static final int progressWait = 2131689719;
        public static final int question_vote_for_app = 2131689721;
        public static final int toastDelete = 2131689750;
        public static final int toastErrorIO = 2131689751;
        public static final int toastErrorInternetConnection = 2131689752;
        public static final int toastErrorParse = 2131689753;
        public static final int toastErrorUpdateRunning = 2131689754;
        public static final int toastNoUpdate = 2131689755;
        public static final int toastUpdate = 2131689756;
        public static final int txtDate = 2131689759;
        public static final int txtDay = 2131689760;
        public static final int txtFrom = 2131689761;
        public static final int txtIcon = 2131689762;
        public static final int txtTo = 2131689763;
        public static final int txtToday = 2131689764;
        public static final int txtTomorrow = 2131689765;

        private string() {
        }
    }
}
