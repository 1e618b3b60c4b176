package com.veldevex.sdk;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 2131886207;
  }

  public static final class layout {
    private layout() {}

    public static final int whereby_room_fragment = 2131493420;
  }

  public static final class id {
    private id() {}

    public static final int webView = 2131298649;
  }
}
