package com.evritro.thiefstory;

// UnityPlayerNativeActivityを継承
public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
