// Compile-time stand-in for the board ROM's IWindowManager, which adds setBarSlide to the
// platform's interface. At run time the platform's own IWindowManager is used, so
// DisplayControlManager.setNavBarSlideShow works on the board only.
package android.view;

import android.os.RemoteException;

public interface IWindowManager {
    void setBarSlide(boolean flag) throws RemoteException;
}
