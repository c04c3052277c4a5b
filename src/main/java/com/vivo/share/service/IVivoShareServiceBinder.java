/*
 * Declares a Binder lookup service: a caller passes an int binderType and gets back an IBinder
 * chosen by the serving side. The Proxy sends the int under transaction 1 and reads a strong
 * binder from the reply. Stub.onTransact reads the int, calls queryBinder and writes the returned
 * binder back.
 */
package com.vivo.share.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoShareServiceBinder extends IInterface {
  String DESCRIPTOR = "com.vivo.share.service.IVivoShareServiceBinder";
  
  IBinder queryBinder(int binderType) throws RemoteException;
  
  public static abstract class Stub extends Binder implements IVivoShareServiceBinder {
    static final int TRANSACTION_queryBinder = 1;
    
    public Stub() {
      this.attachInterface(this, "com.vivo.share.service.IVivoShareServiceBinder");
    }
    
    /**
     * A local binder is returned directly, a remote one is wrapped in a Proxy, and null yields
     * null.
     */
    public static IVivoShareServiceBinder asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.vivo.share.service.IVivoShareServiceBinder");
      if (localInterface != null && localInterface instanceof IVivoShareServiceBinder)
        return (IVivoShareServiceBinder)localInterface; 
      return new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= 1 && code <= 16777215)
        data.enforceInterface("com.vivo.share.service.IVivoShareServiceBinder"); 
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString("com.vivo.share.service.IVivoShareServiceBinder");
        return true;
      } 
      if (code != 1)
        return super.onTransact(code, data, reply, flags); 
      // The serving subclass decides which binder each binderType maps to. The result is written
      // after the no-exception marker.
      IBinder binder = queryBinder(data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(binder);
      return true;
    }
    
    private static class Proxy implements IVivoShareServiceBinder {
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.vivo.share.service.IVivoShareServiceBinder";
      }
      
      public IBinder queryBinder(int binderType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareServiceBinder");
          data.writeInt(binderType);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          // A caller can pass the returned binder to one of the Stub.asInterface methods of the
          // other interfaces to get a typed object.
          return reply.readStrongBinder();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * Fallback whose lookups always return null, and which has no backing binder.
   */
  class Default implements IVivoShareServiceBinder {
    public IBinder asBinder() {
      return null;
    }
    
    public IBinder queryBinder(int binderType) {
      return null;
    }
  }
}
