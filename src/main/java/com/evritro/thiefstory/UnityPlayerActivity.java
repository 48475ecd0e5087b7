package com.evritro.thiefstory;

import com.unity3d.player.UnityPlayerNativeActivity;

// UnityPlayerNativeActivityを継承
public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
