/*
 * Binder interface declaring two remote callbacks, each taking a DataHolder and able to throw
 * RemoteException.
 */
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

public abstract interface ll extends IInterface
{
  public abstract void a(DataHolder paramDataHolder)
    throws RemoteException;

  public abstract void b(DataHolder paramDataHolder)
    throws RemoteException;
}
