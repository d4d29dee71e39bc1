/*
 * Counts down the wait before a new verification code can be requested on a ForgetFragment, one
 * second per run, and shows the seconds left on the code button.
 */
package com.melvitia.ibeautystore.system;

class CountdownRunnable implements Runnable
{
	private final ForgetFragment	fragment;

	CountdownRunnable(ForgetFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.countdownSeconds--;
		// Starting from 0, a run takes the count to -1. That resets it to 60, clears codeSent,
		// cancels any timer and restores the enabled button label.
		if (fragment.countdownSeconds < 0)
		{
			fragment.countdownSeconds = 60;
			fragment.codeSent = false;
			if (fragment.countdownTimer != null)
			{
				fragment.countdownTimer.cancel();
			}
			fragment.getCodeButton.setEnabled(true);
			fragment.getCodeButton.setText(ForgetFragment.getCodeLabel);
		}
		else
		{
			fragment.getCodeButton
					.setText(fragment.countdownSeconds + "秒");
		}
	}
}
