package com.almetix.uploadphotos;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int aircraft_background_day=0x7f020000;
        public static final int bg_redo=0x7f020001;
        public static final int bg_redo_n=0x7f020002;
        public static final int bg_redo_p=0x7f020003;
        public static final int bg_undo=0x7f020004;
        public static final int bg_undo_n=0x7f020005;
        public static final int bg_undo_p=0x7f020006;
        public static final int camera_crop_height=0x7f020007;
        public static final int camera_crop_width=0x7f020008;
        public static final int chrysanthemum=0x7f020009;
        public static final int delete=0x7f02000a;
        public static final int desert=0x7f02000b;
        public static final int dropdown_enabled=0x7f02000c;
        public static final int dropdown_over=0x7f02000d;
        public static final int dropdown_pressed=0x7f02000e;
        public static final int dropdown_select=0x7f02000f;
        public static final int hydrangeas=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int indicator_autocrop=0x7f020012;
        public static final int almetix_bg_button=0x7f020013;
        public static final int almetix_bg_menu=0x7f020014;
        public static final int almetix_button_background=0x7f020015;
        public static final int almetix_camera=0x7f020016;
        public static final int almetix_camera_n=0x7f020017;
        public static final int almetix_camera_p=0x7f020018;
        public static final int almetix_close=0x7f020019;
        public static final int almetix_close_n=0x7f02001a;
        public static final int almetix_close_p=0x7f02001b;
        public static final int almetix_config=0x7f02001c;
        public static final int almetix_config_n=0x7f02001d;
        public static final int almetix_config_p=0x7f02001e;
        public static final int almetix_picsreupload=0x7f02001f;
        public static final int almetix_picsreupload_n=0x7f020020;
        public static final int almetix_picsreupload_p=0x7f020021;
        public static final int almetix_title=0x7f020022;
        public static final int penguins=0x7f020023;
    }
    public static final class id {
        public static final int action_settings=0x7f08002e;
        public static final int app_exit=0x7f08002d;
        public static final int btndelete=0x7f080008;
        public static final int btndeleteall=0x7f080009;
        public static final int btnlayout=0x7f080007;
        public static final int btnlayout_upload=0x7f08000b;
        public static final int btnreturn=0x7f08000a;
        public static final int btnreturn_upload=0x7f080011;
        public static final int btntakepicscontinue=0x7f080010;
        public static final int btnupload=0x7f08000f;
        public static final int curr_pos=0x7f080018;
        public static final int curr_position=0x7f080019;
        public static final int discard=0x7f080004;
        public static final int dropDown=0x7f08000e;
        public static final int fileitem=0x7f080014;
        public static final int fileitemimage=0x7f080012;
        public static final int filelist=0x7f080006;
        public static final int filename=0x7f080013;
        public static final int gallery=0x7f08001d;
        public static final int ibtn_delete=0x7f080020;
        public static final int image=0x7f080000;
        public static final int image_show=0x7f080015;
        public static final int img_logo=0x7f080022;
        public static final int img_title=0x7f080023;
        public static final int lab_user_id=0x7f08001f;
        public static final int lift_arrows=0x7f080016;
        public static final int listlayout=0x7f080005;
        public static final int photos_show=0x7f08002b;
        public static final int photos_take=0x7f08002a;
        public static final int photos_upload=0x7f08002c;
        public static final int popup_linear=0x7f08001e;
        public static final int receipt=0x7f080003;
        public static final int right_arrows=0x7f080017;
        public static final int rotate=0x7f080002;
        public static final int save=0x7f080001;
        public static final int status_text=0x7f08001b;
        public static final int total_position=0x7f08001a;
        public static final int tv_exit=0x7f080027;
        public static final int tv_pics_config=0x7f080025;
        public static final int tv_pics_reupload=0x7f080026;
        public static final int tv_pics_take=0x7f080024;
        public static final int update_progress=0x7f080021;
        public static final int upload_progress=0x7f08001c;
        public static final int url=0x7f080029;
        public static final int url_label=0x7f080028;
        public static final int user_id=0x7f08000d;
        public static final int user_id_label=0x7f08000c;
    }
    public static final class layout {
        public static final int activity_crop=0x7f030000;
        public static final int iamge_view=0x7f030001;
        public static final int iamge_view_item=0x7f030002;
        public static final int image_show=0x7f030003;
        public static final int picsupload_progress=0x7f030004;
        public static final int picture_viewer=0x7f030005;
        public static final int popup_userid=0x7f030006;
        public static final int softupdate_progress=0x7f030007;
        public static final int upload_photos=0x7f030008;
        public static final int upload_photos_main=0x7f030009;
    }
    public static final class menu {
        public static final int picture_viewer=0x7f070000;
        public static final int upload_photos_main=0x7f070001;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int app_name1=0x7f050001;
        public static final int btn_close=0x7f050032;
        public static final int btn_continue=0x7f050034;
        public static final int btn_delete=0x7f050030;
        public static final int btn_delete_all=0x7f050031;
        public static final int btn_return=0x7f050035;
        public static final int btn_upload=0x7f050033;
        public static final int crop_discard_text=0x7f05002a;
        public static final int crop_prompt=0x7f05002d;
        public static final int crop_receipt_text=0x7f050029;
        public static final int crop_rotate_text=0x7f050028;
        public static final int crop_save_text=0x7f050027;
        public static final int exit=0x7f050009;
        public static final int neterror=0x7f05000e;
        public static final int no_way_to_share_image=0x7f05002b;
        public static final int photosiszero=0x7f050014;
        public static final int photosnumerror=0x7f050012;
        public static final int photossizeerror=0x7f050013;
        public static final int pics_config=0x7f050017;
        public static final int pics_reupload=0x7f050008;
        public static final int runningFaceDetection=0x7f05002c;
        public static final int showphotos=0x7f050006;
        public static final int soft_delete_title=0x7f050022;
        public static final int soft_update_cancel=0x7f05001e;
        public static final int soft_update_info=0x7f05001a;
        public static final int soft_update_later=0x7f05001c;
        public static final int soft_update_no=0x7f050018;
        public static final int soft_update_title=0x7f050019;
        public static final int soft_update_updatebtn=0x7f05001b;
        public static final int soft_updating=0x7f05001d;
        public static final int soft_upload_cancel=0x7f050025;
        public static final int soft_upload_cancelinfo=0x7f050026;
        public static final int soft_upload_connect=0x7f05001f;
        public static final int soft_upload_preupload=0x7f050020;
        public static final int soft_upload_title=0x7f050021;
        public static final int soft_upload_uploadbtn=0x7f050023;
        public static final int soft_uploading=0x7f050024;
        public static final int success=0x7f05000a;
        public static final int takeerror=0x7f05000f;
        public static final int takephotos=0x7f050005;
        public static final int timeout=0x7f05002f;
        public static final int title_activity_picture_viewer=0x7f05000d;
        public static final int title_main=0x7f050015;
        public static final int title_main1=0x7f050016;
        public static final int title_photos_delete=0x7f05000b;
        public static final int title_photos_viewer=0x7f05000c;
        public static final int uploadphotos=0x7f050007;
        public static final int url=0x7f050003;
        public static final int urlerror=0x7f050010;
        public static final int userId=0x7f050004;
        public static final int useriderror=0x7f050011;
        public static final int wifi_status=0x7f05002e;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
