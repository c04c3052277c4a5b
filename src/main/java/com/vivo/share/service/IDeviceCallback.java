/*
 * Declares a Binder contract through which device events are delivered to a listener, possibly in
 * another process: connection, disconnection, disappearance, and two forms of discovery. A sender
 * gets a Proxy from Stub.asInterface, and each call writes the interface token and its arguments
 * into a Parcel and sends them under a fixed transaction number. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching method of the Stub subclass. Default offers empty handlers.
 */
package com.vivo.share.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceCallback extends IInterface {
  /**
   * Token that every Proxy call writes and that onTransact checks. Both ends must use exactly this
   * string, or enforceInterface rejects the call.
   */
  String DESCRIPTOR = "com.vivo.share.service.IDeviceCallback";
  
  void onDeviceConnected(String deviceId, int status) throws RemoteException;
  
  void onDeviceDisConnected(String deviceId, int status) throws RemoteException;
  
  void onDeviceDisappear(String deviceId) throws RemoteException;
  
  void onDeviceDiscovery(String deviceId, String info) throws RemoteException;
  
  void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) throws RemoteException;
  
  /**
   * The receiver subclasses Stub and implements the five callbacks. The constructor's
   * attachInterface lets queryLocalInterface return this object to callers in the same process.
   */
  public static abstract class Stub extends Binder implements IDeviceCallback {
    /**
     * Wire codes are not in declaration order; for example, onDeviceConnected is 3. onTransact and
     * Proxy use the numeric literals, not these constants, so a renumbering must be made in all
     * three places.
     */
    static final int TRANSACTION_onDeviceConnected = 3;
    
    static final int TRANSACTION_onDeviceDisConnected = 4;
    
    static final int TRANSACTION_onDeviceDisappear = 2;
    
    static final int TRANSACTION_onDeviceDiscovery = 1;
    
    static final int TRANSACTION_onDeviceDiscoveryV2 = 5;
    
    public Stub() {
      this.attachInterface(this, "com.vivo.share.service.IDeviceCallback");
    }
    
    /**
     * Returns the object itself when the binder lives in this process, so calls skip parceling. A
     * remote binder is wrapped in a Proxy, and a null binder gives null.
     */
    public static IDeviceCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.vivo.share.service.IDeviceCallback");
      if (localInterface != null && localInterface instanceof IDeviceCallback)
        return (IDeviceCallback)localInterface; 
      return new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only ordinary call codes, 1 through 0x00FFFFFF, carry a token. INTERFACE_TRANSACTION lies
      // outside that range, so the descriptor query below is answered without a check.
      if (code >= 1 && code <= 16777215)
        data.enforceInterface("com.vivo.share.service.IDeviceCallback"); 
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString("com.vivo.share.service.IDeviceCallback");
        return true;
      } 
      if (code != 1) {
        if (code != 2) {
          if (code != 3) {
            if (code != 4) {
              if (code != 5)
                return super.onTransact(code, data, reply, flags); 
              // The three strings are read in the order the Proxy wrote them: deviceId, info,
              // extraInfo. Swapping either side's order would silently mix up the values.
              onDeviceDiscoveryV2(data.readString(), data.readString(), data.readString());
              reply.writeNoException();
            } else {
              onDeviceDisConnected(data.readString(), data.readInt());
              reply.writeNoException();
            } 
          } else {
            onDeviceConnected(data.readString(), data.readInt());
            reply.writeNoException();
          } 
        } else {
          onDeviceDisappear(data.readString());
          reply.writeNoException();
        } 
      } else {
        onDeviceDiscovery(data.readString(), data.readString());
        reply.writeNoException();
      } 
      return true;
    }
    
    private static class Proxy implements IDeviceCallback {
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.vivo.share.service.IDeviceCallback";
      }
      
      public void onDeviceConnected(String deviceId, int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IDeviceCallback");
          data.writeString(deviceId);
          data.writeInt(status);
          // Flags 0 makes the call two-way, so it waits for the receiver's reply. readException
          // then rethrows any exception that the receiver reported.
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onDeviceDisConnected(String deviceId, int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IDeviceCallback");
          data.writeString(deviceId);
          data.writeInt(status);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onDeviceDisappear(String deviceId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IDeviceCallback");
          data.writeString(deviceId);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onDeviceDiscovery(String deviceId, String info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IDeviceCallback");
          data.writeString(deviceId);
          data.writeString(info);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.IDeviceCallback");
          data.writeString(deviceId);
          data.writeString(info);
          data.writeString(extraInfo);
          this.mRemote.transact(5, data, reply, 0);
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
   * Handlers that do nothing, for callers that need a non-null listener. asBinder gives null
   * because no Binder object backs it.
   */
  class Default implements IDeviceCallback {
    public IBinder asBinder() {
      return null;
    }
    
    public void onDeviceConnected(String deviceId, int status) {}
    
    public void onDeviceDisConnected(String deviceId, int status) {}
    
    public void onDeviceDisappear(String deviceId) {}
    
    public void onDeviceDiscovery(String deviceId, String info) {}
    
    public void onDeviceDiscoveryV2(String deviceId, String info, String extraInfo) {}
  }
}
