package com.ixdefen;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int app_banner = 0x7f080077;

    public static int ic_launcher_background = 0x7f0800e4;

    public static int ic_launcher_foreground = 0x7f0800e5;

    public static int splash_icon = 0x7f080174;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static int add_favorite = 0x7f11001b;

    public static int app_name = 0x7f11001d;

    public static int grant_permission = 0x7f110075;

    public static int launch_game = 0x7f11007b;

    public static int no_roms_found = 0x7f11012d;

    public static int permission_required = 0x7f110136;

    public static int remove_favorite = 0x7f110139;

    public static int scraping = 0x7f11013a;

    public static int select_media_folder = 0x7f11013f;

    public static int select_rom_folder = 0x7f110140;
  }

  public static final class style {
    private style() {}

    public static int Theme_IxdeFen = 0x7f120382;

    public static int Theme_IxdeFen_SplashScreen = 0x7f120383;
  }
}
