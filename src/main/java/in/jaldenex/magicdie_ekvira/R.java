package in.jaldenex.magicdie_ekvira;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int grey = 0x7f05005c;

    public static int ic_launcher_cart_background = 0x7f05005f;

    public static int purple_200 = 0x7f0502da;

    public static int purple_500 = 0x7f0502db;

    public static int purple_700 = 0x7f0502dc;

    public static int red = 0x7f0502dd;

    public static int teal_200 = 0x7f0502ea;

    public static int teal_700 = 0x7f0502eb;

    public static int white = 0x7f0502f0;

    private color() {
    }
  }

  public static final class drawable {
    public static int border_resource_dashboard = 0x7f07007a;

    public static int border_resource_notification = 0x7f07007b;

    public static int ic_cust_order_details = 0x7f07008c;

    public static int ic_dashboard = 0x7f07008d;

    public static int ic_launcher_background = 0x7f07008f;

    public static int ic_launcher_cart_added_background = 0x7f070090;

    public static int ic_launcher_cart_added_foreground = 0x7f070091;

    public static int ic_launcher_cart_background = 0x7f070092;

    public static int ic_launcher_cart_foreground = 0x7f070093;

    public static int ic_launcher_cart_remove_background = 0x7f070094;

    public static int ic_launcher_cart_remove_foreground = 0x7f070095;

    public static int ic_launcher_foreground = 0x7f070096;

    public static int ic_logout = 0x7f070097;

    public static int ic_order_details = 0x7f07009f;

    public static int ic_refresh = 0x7f0700a0;

    public static int ic_seen_notifications_foreground = 0x7f0700a2;

    public static int ic_spinner_dropdown = 0x7f0700a3;

    public static int ic_spinner_dropdown_foreground = 0x7f0700a4;

    public static int ic_temp_order_details = 0x7f0700a5;

    public static int ic_unseen_notifications_foreground = 0x7f0700a6;

    public static int ic_whatsapp_logo = 0x7f0700a7;

    public static int spinner_dashboard = 0x7f0700ef;

    private drawable() {
    }
  }

  public static final class id {
    public static int DieShopRecyclerView = 0x7f080004;

    public static int SignupButton = 0x7f08000d;

    public static int btnCartOrder = 0x7f08005c;

    public static int btnCartRemove = 0x7f08005d;

    public static int btnDatePicker = 0x7f08005e;

    public static int btnDieShopDieNumber = 0x7f08005f;

    public static int btnDieShopOrder = 0x7f080060;

    public static int btnPageNext = 0x7f080061;

    public static int btnPagePrev = 0x7f080062;

    public static int btnSignup = 0x7f080063;

    public static int button1 = 0x7f080064;

    public static int cartRecyclerView = 0x7f080068;

    public static int checkBox1 = 0x7f080070;

    public static int checkBox2 = 0x7f080071;

    public static int checkBox3 = 0x7f080072;

    public static int coordinatorLayout = 0x7f080085;

    public static int dieshopScrollView = 0x7f080098;

    public static int drawerHeader = 0x7f0800a5;

    public static int drawerLayout = 0x7f0800a6;

    public static int editText1 = 0x7f0800ac;

    public static int editText2 = 0x7f0800ad;

    public static int editText3 = 0x7f0800ae;

    public static int etAddress = 0x7f0800b7;

    public static int etCity = 0x7f0800b8;

    public static int etCompname = 0x7f0800b9;

    public static int etConfirmPassword = 0x7f0800ba;

    public static int etDieShopPage = 0x7f0800bb;

    public static int etName = 0x7f0800bc;

    public static int etPassword = 0x7f0800bd;

    public static int etUsername = 0x7f0800be;

    public static int frame = 0x7f0800d1;

    public static int holeCheckBox = 0x7f0800dd;

    public static int imageView = 0x7f0800e7;

    public static int imgPageDetails = 0x7f0800e8;

    public static int loginButton = 0x7f0800fd;

    public static int loginPhoneNumber = 0x7f0800fe;

    public static int menuCart = 0x7f080119;

    public static int menuLogout = 0x7f08011a;

    public static int menuOrder = 0x7f08011b;

    public static int menuOrderDetails = 0x7f08011c;

    public static int millerCheckBox = 0x7f08011f;

    public static int navigationView = 0x7f080140;

    public static int orderDatePicker = 0x7f080151;

    public static int orderDetailsRecyclerView = 0x7f080152;

    public static int orderItemRecyclerView = 0x7f080153;

    public static int plainCheckBox = 0x7f080162;

    public static int rlDieShopPageButtons = 0x7f080172;

    public static int rlHeaderData = 0x7f080173;

    public static int rlOrderDatePicker = 0x7f080174;

    public static int rlOrderDetails = 0x7f080175;

    public static int svImgPageDetails = 0x7f0801be;

    public static int textView1 = 0x7f0801d4;

    public static int textView2 = 0x7f0801d5;

    public static int textView3 = 0x7f0801d6;

    public static int textView4 = 0x7f0801d7;

    public static int textView5 = 0x7f0801d8;

    public static int txtDieShopNumbers = 0x7f0801f2;

    public static int txtHeader = 0x7f0801f3;

    public static int txtNoOfItems = 0x7f0801f4;

    public static int txtOrderNumber = 0x7f0801f5;

    public static int txtPasswordConfirmNote = 0x7f0801f6;

    public static int txtPasswordNote = 0x7f0801f7;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_login = 0x7f0b001c;

    public static int activity_main = 0x7f0b001d;

    public static int activity_order_details = 0x7f0b001e;

    public static int activity_signup = 0x7f0b001f;

    public static int cart_recyclerview_single = 0x7f0b0020;

    public static int dieshop_recyclerview_single = 0x7f0b0031;

    public static int drawer_header = 0x7f0b0032;

    public static int fragment_cart = 0x7f0b0033;

    public static int fragment_dieshop = 0x7f0b0034;

    public static int fragment_order_details = 0x7f0b0035;

    public static int order_detail_recyclerview_single = 0x7f0b0078;

    public static int order_item_recyclerview_single = 0x7f0b0079;

    private layout() {
    }
  }

  public static final class menu {
    public static int menu_drawer = 0x7f0d0000;

    private menu() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_cart = 0x7f0e0001;

    public static int ic_launcher_cart_added = 0x7f0e0002;

    public static int ic_launcher_cart_added_round = 0x7f0e0003;

    public static int ic_launcher_cart_remove = 0x7f0e0004;

    public static int ic_launcher_cart_remove_round = 0x7f0e0005;

    public static int ic_launcher_cart_round = 0x7f0e0006;

    public static int ic_launcher_round = 0x7f0e0007;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f10001c;

    public static int close_drawer = 0x7f100028;

    public static int open_drawer = 0x7f1000a1;

    public static int preference_file_name = 0x7f1000a7;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_MagicDieEkvira = 0x7f110226;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130001;

    public static int network_security_config = 0x7f130002;

    private xml() {
    }
  }
}
