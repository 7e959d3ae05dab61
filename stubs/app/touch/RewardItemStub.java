package app.touch;

import android.os.RemoteException;

/** Stand-in for the ads SDK's remote reward item, whose calls cross a process and may fail. */
public interface RewardItemStub {
    int getAmount() throws RemoteException;

    String getType() throws RemoteException;
}
