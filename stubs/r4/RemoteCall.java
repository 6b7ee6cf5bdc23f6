// Stand-in for the Play services remote call (RemoteCall): runs against the connected client and completes the task.
package r4;

import android.os.RemoteException;

public interface RemoteCall {

    void accept(Object client, Object completion) throws RemoteException;
}
