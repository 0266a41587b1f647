/*
 * Ties a full-screen guide's lifecycle to its fragment: while the guide is up the float view's
 * timed action is off, and once it is removed that action resumes, the fragment's guide reference
 * is cleared and the full-screen-guide setting is set to false.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;

/**
 * Guide listener for the fullscreen guide. It pauses the float view's timed action while the guide
 * is shown.
 */
class EventControl4LandFragmentGuideListener implements OnGuideChangedListener {
  final EventControl4LandFragment fragment;
  final SettingSharePreferencesManager manager;

  EventControl4LandFragmentGuideListener(EventControl4LandFragment fragment, SettingSharePreferencesManager manager) {
    this.fragment = fragment;
    this.manager = manager;
  }

  @Override
  public void onShowed(Controller controller) {
    fragment.setFloatViewTimeAction(false);
  }

  @Override
  public void onRemoved(Controller controller) {
    fragment.setFloatViewTimeAction(true);
    fragment.mScreenGuide = null;
    manager.setShowFullScreenGuide(false);
  }
}
