package com.gizwits.centerControl.group;

/** The group control screen of other builds of the app; the same as GosGroupControlActivity. */
public class GroupControlActivity extends GosGroupControlActivity {
}
