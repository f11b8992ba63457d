package com.skydoves.medal;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int degreeX = 2130968929;

    public static final int degreeZ = 2130968930;

    public static final int direction = 2130968937;

    public static final int loop = 2130969270;

    public static final int speed = 2130969517;

    public static final int turn = 2130969727;

    public static final int type = 2130969728;

    private attr() {
    }
  }

  public static final class id {
    public static final int children = 2131362048;

    public static final int left = 2131362452;

    public static final int parent = 2131362649;

    public static final int right = 2131362735;

    private id() {
    }
  }

  public static final class styleable {
    public static final int[] MedalLayout = { 2130968929, 2130968930, 2130968937, 2130969270, 
    2130969517, 2130969727, 2130969728 };

    public static final int MedalLayout_degreeX = 0;

    public static final int MedalLayout_degreeZ = 1;

    public static final int MedalLayout_direction = 2;

    public static final int MedalLayout_loop = 3;

    public static final int MedalLayout_speed = 4;

    public static final int MedalLayout_turn = 5;

    public static final int MedalLayout_type = 6;

    private styleable() {
    }
  }
}
