package xink.vpn;

public final class R {
    public static final class array {
        public static final int crash_conn_broken_threshold_values=0x7f080003;
        public static final int crash_conn_broken_thresholds=0x7f080002;
        public static final int keepalive_period=0x7f080000;
        public static final int keepalive_period_values=0x7f080001;
    }
    public static final class bool {
        public static final int pref_crash_conn_broken_default=0x7f090001;
        public static final int pref_crash_report_enabled_default=0x7f090000;
    }
    public static final class color {
        public static final int vpn_widget_text_color_off=0x7f0b0001;
        public static final int vpn_widget_text_color_on=0x7f0b0000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02001b;

        public static final int icon=0x7f020023;
        public static final int paypal_donate_48=0x7f02004c;

        public static final int vpn_off=0x7f020097;
        public static final int vpn_on=0x7f020098;

        public static final int vpn_switch=0x7f02009a;
        public static final int vpnwidget_highlight=0x7f02009b;
        public static final int vpnwidget_states=0x7f02009c;
    }
    public static final class id {
        public static final int btnAddVpn=0x7f0d0099;
        public static final int btnCancel=0x7f0d00a3;
        public static final int btnSave=0x7f0d00a2;
        public static final int chkIgnoreHack=0x7f0d0044;
        public static final int editorScrollView=0x7f0d00a1;
        public static final int frmToggleVpnStatue=0x7f0d00a9;
        public static final int hackRoot=0x7f0d0042;
        public static final int listVpnTypes=0x7f0d00a8;
        public static final int listVpns=0x7f0d009a;
        
        public static final int menu_about=0x7f0d00bb;
        public static final int menu_del_vpn=0x7f0d00b5;
        public static final int menu_diag=0x7f0d00b9;
        public static final int menu_edit_vpn=0x7f0d00b4;
        public static final int menu_exp=0x7f0d00b6;
        public static final int menu_help=0x7f0d00ba;
        public static final int menu_imp=0x7f0d00b7;
        public static final int menu_settings=0x7f0d00b8;
        
        public static final int propStateTransition=0x7f0d00ab;
        public static final int radioActive=0x7f0d009e;
        public static final int tgbtnConn=0x7f0d009f;            

        public static final int txtMsg=0x7f0d0043;        
        public static final int txtState=0x7f0d00aa;
        public static final int txtStateMsg=0x7f0d00a0;
        public static final int txtVpnType=0x7f0d00a6;
        public static final int txtVpnTypeDesc=0x7f0d00a7;
    }
    
    public static final class integer {
        public static final int pref_crash_conn_broken_threshold_default=0x7f0a0000;
    }

    public static final class layout {
        public static final int about=0x7f030000;
        public static final int hack=0x7f03000d;
        
        public static final int vpn_list=0x7f030027;

        public static final int vpn_profile=0x7f030029;
        public static final int vpn_profile_editor=0x7f03002a;
        public static final int vpn_type=0x7f03002c;
        public static final int vpn_type_list=0x7f03002d;
        public static final int vpn_widget=0x7f03002e;

    }

    public static final class menu {
        public static final int vpn_list_context_menu=0x7f0e0003;
        public static final int vpn_list_menu=0x7f0e0004;
    }
    public static final class string {
        public static final int about=0x7f06001b;
        public static final int active_vpn_state_default=0x7f060009;
        
        public static final int active_vpn_state_key=0x7f060008;      

        public static final int add_vpn=0x7f06000c;
        public static final int add=0x7f06000e;

        public static final int app_name=0x7f060000;
        public static final int comma_sep=0x7f060025;

        public static final int connecting=0x7f060020; 
        
        public static final int cancel=0x7f060019;        
        public static final int crash_dialog_comment_prompt=0x7f06004b;
        public static final int crash_dialog_ok_toast=0x7f06004c;
        public static final int crash_dialog_text=0x7f06004a;
        public static final int crash_dialog_title=0x7f060049;
        public static final int crypto_raw_key=0x7f06000a;

        public static final int del_vpn_confirm=0x7f06001f;
        

        
        public static final int del=0x7f06000d;
        public static final int diag=0x7f06003f;
        public static final int disconnecting=0x7f060021;
        
        public static final int dns_suffices=0x7f060026;
        public static final int edit=0x7f06001a;
        public static final int enable_keepalive=0x7f060043;
        public static final int encrypt_enabled=0x7f060028;
        
        public static final int err_duplicated_profile_name=0x7f060016;
        public static final int err_empty_name=0x7f060015;
        public static final int err_empty_psk=0x7f06002e;
        public static final int err_empty_secret=0x7f06002f;
        public static final int err_exp_failed=0x7f060033;
        public static final int err_exp_write_storage_failed=0x7f060032;
        public static final int err_imp_failed=0x7f060038;
        public static final int err_imp_nodata=0x7f060037;
        public static final int err_no_active_vpn=0x7f06002d;
        public static final int err_no_writable_storage=0x7f060031;
        public static final int err_privcmd=0x7f06003b;
        
        
        public static final int exp_dir=0x7f060004;
        public static final int export=0x7f060030;
        
        public static final int hack_keystore=0x7f06003c;
        
        public static final int hacked=0x7f060040;
        
        public static final int help=0x7f06002c;
        public static final int i_exp=0x7f060035;
        public static final int i_exp_done=0x7f060034;
        public static final int i_hack_keystore=0x7f06003d;
        public static final int i_imp=0x7f06003a;
        public static final int i_imp_done=0x7f060039;
        
        public static final int imp=0x7f060036;
        
        public static final int keepalive_period=0x7f060045;
        
        public static final int keepalive_period_sum=0x7f060046;
        public static final int keepalive=0x7f060042;
        
        public static final int keepalive_on=0x7f060044;
        public static final int l2tp_secret_enabled=0x7f060029;
        public static final int l2tp_secret=0x7f06002a;
        public static final int lbl_email=0x7f06001d;
        public static final int lbl_report_bug=0x7f06001e;
        public static final int neverShow=0x7f06003e;
        public static final int password=0x7f060023;
        public static final int psk=0x7f06002b;
        public static final int pref_crash_conn_broken_key=0x7f060006;
        public static final int pref_crash_conn_broken_threshold_key=0x7f060007;
        public static final int pref_crash_conn_broken_threshold_sum=0x7f060052;
        public static final int pref_crash_conn_broken_threshold_title=0x7f060051;
        public static final int pref_crash_conn_broken_title=0x7f060050;
        public static final int pref_crash_report_enabled_key=0x7f060005;
        public static final int pref_crash_report_enabled_sum=0x7f06004f;
        public static final int pref_crash_report_enabled_title=0x7f06004e;
        public static final int pref_crash_report_title=0x7f06004d;
        public static final int save=0x7f060018;
        public static final int selectVpn=0x7f06000b;
        public static final int server=0x7f060027;
        public static final int settings=0x7f060041;
        public static final int task_main=0x7f060047;
        public static final int task_toggle=0x7f060048;
        public static final int url_issues=0x7f060001;
        
        public static final int username=0x7f060024;

        public static final int vpn_l2tp_info=0x7f060013;
        public static final int vpn_l2tp_psk_info=0x7f060014;
        public static final int vpn_l2tp_psk=0x7f060011;
        public static final int vpn_l2tp=0x7f060010;
        public static final int vpn_list_desc=0x7f060017;
        public static final int vpn_pptp_info=0x7f060012;
        public static final int vpn_pptp=0x7f06000f;
        
        public static final int vpnname=0x7f060022;
        
        public static final int url_paypal_donate=0x7f060002;
        
        public static final int pack_ver=0x7f06001c;
        public static final int url_wiki_home=0x7f060003;
    }
    public static final class style {
        public static final int ClickableTextStyle=0x7f070004;
        public static final int HiddenActivity=0x7f070005;
        public static final int VpnTypeDescStyle=0x7f070003;
        public static final int VpnTypeNameStyle=0x7f070002;
    }
    public static final class xml {
        public static final int pref=0x7f050001;        
        
        public static final int vpn_appwidget_info=0x7f050002;
    }
}
