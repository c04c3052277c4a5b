/*
 * Declares a Binder service contract for opening and closing sharing, querying whether it is
 * available and its state, and starting or stopping a scan. Callers use a Proxy from
 * Stub.asInterface, which sends each request with its transaction number and, for the two queries,
 * reads an int result from the reply. The serving side's Stub.onTransact checks the token,
 * dispatches on the code and writes any result after writeNoException. Default returns 0 and false
 * and does nothing else.
 */
package com.vivo.share.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVivoShareBasicService extends IInterface {
  String DESCRIPTOR = "com.vivo.share.service.IVivoShareBasicService";
  
  void closeVivoShare() throws RemoteException;
  
  int getVivoShareState() throws RemoteException;
  
  boolean isVivoShareAvailable() throws RemoteException;
  
  void openVivoShare(int mode) throws RemoteException;
  
  void startScan() throws RemoteException;
  
  void stopScan() throws RemoteException;
  
  /**
   * The service subclasses Stub and implements the six methods. attachInterface lets in-process
   * callers get this object without parceling.
   */
  public static abstract class Stub extends Binder implements IVivoShareBasicService {
    static final int TRANSACTION_closeVivoShare = 4;
    
    static final int TRANSACTION_getVivoShareState = 2;
    
    static final int TRANSACTION_isVivoShareAvailable = 1;
    
    static final int TRANSACTION_openVivoShare = 3;
    
    static final int TRANSACTION_startScan = 5;
    
    static final int TRANSACTION_stopScan = 6;
    
    public Stub() {
      this.attachInterface(this, "com.vivo.share.service.IVivoShareBasicService");
    }
    
    /**
     * Same-process binders are returned directly, remote ones are wrapped in a Proxy, and null
     * gives null.
     */
    public static IVivoShareBasicService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.vivo.share.service.IVivoShareBasicService");
      if (localInterface != null && localInterface instanceof IVivoShareBasicService)
        return (IVivoShareBasicService)localInterface; 
      return new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= 1 && code <= 16777215)
        data.enforceInterface("com.vivo.share.service.IVivoShareBasicService"); 
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString("com.vivo.share.service.IVivoShareBasicService");
        return true;
      } 
      // Unknown codes go to Binder.onTransact. Case 1 breaks out of the switch, so the
      // availability query is handled after it.
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        case 6:
          stopScan();
          reply.writeNoException();
          return true;
        case 5:
          startScan();
          reply.writeNoException();
          return true;
        case 4:
          closeVivoShare();
          reply.writeNoException();
          return true;
        case 3:
          openVivoShare(data.readInt());
          reply.writeNoException();
          return true;
        case 2:
          // The code parameter is reused to hold the state value. It is written after the
          // no-exception marker because the Proxy reads the marker first.
          code = getVivoShareState();
          reply.writeNoException();
          reply.writeInt(code);
          return true;
        case 1:
          break;
      } 
      // A boolean travels as an int. For example, true is written as 1, and the Proxy's readInt()
      // != 0 turns it back into true.
      int available = isVivoShareAvailable() ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(available);
      return true;
    }
    
    /**
     * Caller-side wrapper around the remote binder. Each call blocks until the service replies.
     */
    private static class Proxy implements IVivoShareBasicService {
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public void closeVivoShare() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "com.vivo.share.service.IVivoShareBasicService";
      }
      
      public int getVivoShareState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          // The result is read only after readException, which matches the write order in
          // onTransact: marker, then value.
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public boolean isVivoShareAvailable() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          // Any non-zero int counts as available, not just 1.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void openVivoShare(int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          // mode is the only argument and is read back with readInt in case 3.
          data.writeInt(mode);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void startScan() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void stopScan() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IVivoShareBasicService");
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
  
  /**
   * Fallback that performs no actions. Its queries report state 0 and not available, and asBinder
   * gives null.
   */
  class Default implements IVivoShareBasicService {
    public IBinder asBinder() {
      return null;
    }
    
    public void closeVivoShare() {}
    
    public int getVivoShareState() {
      return 0;
    }
    
    public boolean isVivoShareAvailable() {
      return false;
    }
    
    public void openVivoShare(int mode) {}
    
    public void startScan() {}
    
    public void stopScan() {}
  }
}
