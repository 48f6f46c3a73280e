package com.chinaums.mpos;
public class SdkFlowAccess { public static void stroke(android.view.View v) { SdkFlow.stroke(v); } }
