/*
 * Gives an Activity or Fragment one object for dialogs and messages by forwarding every call to a
 * ToastUtils built for that Activity. The showMessage variants catch and drop any exception from
 * ToastUtils, so a failed message never reaches the caller, while the dialog, dismiss and update
 * calls pass exceptions through.
 */
package com.pritarel.labeltec.commons.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 类说明：Fragment 或Activity中使用dialog
 * 
 */
public class DialogManager
{

  static final String TAG = "t";
  private ToastUtils dialogController;// Dialog
  private Activity activity;

  /**
   * The ToastUtils is created once here and reused by every call, so one DialogManager drives one
   * controller for its Activity.
   */
  public DialogManager(Activity act)
  {
    this.activity = act;
    dialogController = new ToastUtils(act);
  }

  /**
   * 
   * 描述：Show dialog
   * 
   */
  public void showDialog(String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveBtnListener,
                         String negativeBtnText, DialogInterface.OnClickListener negativeBtnListener)
  {
    dialogController.showDialog(title, msg, positiveBtnText, positiveBtnListener, negativeBtnText,
        negativeBtnListener);
  }

  public void showDialogWithOption(String title, String msg, String positiveBtnText, DialogInterface.OnClickListener positiveBtnListener,
                                   String negativeBtnText, DialogInterface.OnClickListener negativeBtnListener, Boolean isChecked){
    dialogController.showDialogWithOption(title,msg,positiveBtnText,positiveBtnListener,negativeBtnText,negativeBtnListener,isChecked);
  }

  /**
   * 
   * 描述：Dismiss dialog
   * 
   */
  public void dismissDialog()
  {
    // Both dismissDialog and cancelDialog end in the same dismiss call on the controller.
    dialogController.dismiss();
  }

  /**
   * 
   * 描述：Dismiss dialog
   * 
   */
  public void cancelDialog()
  {
    dialogController.dismiss();
  }

  public ToastUtils getDialogController()
  {
    return dialogController;
  }

  /**
   * show common dialog
   */
  public void showMessage(Activity activity,CharSequence message)
  {
    try
    {
      // Any exception from showing the message is swallowed and nothing is shown.
      dialogController.showMessage(activity,message);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * show common dialog
   */
  public void showMessageDuration(Activity activity,CharSequence message, long duration)
  {
    try
    {
      dialogController.showMessageDuration(activity,message, duration);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * show common dialog
   */
  public void showMessageWithFlag(Activity activity,CharSequence message, boolean useWaiting)
  {
    try
    { 
      dialogController.showMessageWithFlag(activity,message, useWaiting);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * show common dialog
   */
  public void showMessageWithFlagDuration(Activity activity,CharSequence message, boolean useWaiting
      , long duration)
  {
    try
    { 
      dialogController.showMessageWithFlagDuration(activity,message, useWaiting, duration);
    }
    catch (Exception e)
    {
    }
  }
  
  /**
   * update dialog
   */
  public void updateDialog(String value, int intent)
  {
    // Forwarded unchanged; value and intent are interpreted by ToastUtils.
    dialogController.updateDialog(value, intent);
  }

}
