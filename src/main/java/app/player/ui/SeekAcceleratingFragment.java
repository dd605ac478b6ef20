/*
 * Base for player overlays: key handling and UI refresh default to doing nothing, and it supplies
 * a seek step that grows while a key repeats.
 */
package app.player.ui;

import android.view.KeyEvent;

import app.dashboard.StateFragment;

public class SeekAcceleratingFragment extends StateFragment {
   public float seekAcceleration = 1.0f;

   public boolean handleKeyEvent(KeyEvent keyEvent) {
      return false;
   }

   /**
    * The base step is step/500. From a repeat count of 2 the factor rises by 0.2 per call up to
    * about 7, and any other press resets it to 1.
    */
   public int scaledSeekStep(int repeatCount, int step) {
      int defaultStep = step / 500;

      if (repeatCount > 1) {
         // speed up after seek keys are pressed long enough
         if (seekAcceleration < 7) {
            seekAcceleration += 0.2f;
         }
         return (int) (defaultStep * seekAcceleration);
      }

      seekAcceleration = 1.0f;

      return defaultStep;
   }

   public void refreshUi() {
   }
}
