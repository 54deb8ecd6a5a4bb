/*
 * Abstract Displayable declaring show, hide and setters for an Android View and ViewGroup, all
 * left to subclasses.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class OverlayPresenter extends Displayable {
      public abstract void hide();

      public abstract void setView(View view);

      public abstract void setViewGroup(ViewGroup viewGroup);

      public abstract void show();
}
