/*
 * Declares a Binder contract that reports a transfer task's lifecycle to a listener: start,
 * progress, interruption and finish, each keyed by a task id string. A Proxy from Stub.asInterface
 * packs each call into a Parcel with its transaction number and sends it synchronously. The
 * receiving Stub.onTransact unpacks the arguments in the written order and dispatches to the
 * subclass's handler. Default supplies empty handlers.
 */
package com.vivo.share.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransmitCallback extends IInterface {
  String DESCRIPTOR = "com.vivo.share.service.ITransmitCallback";
  
  void onTransmitFinish(String taskId, int result) throws RemoteException;
  
  void onTransmitInterrupt(String taskId, int reason) throws RemoteException;
  
  void onTransmitProgress(String taskId, long current, long total) throws RemoteException;
  
  void onTransmitStart(String taskId) throws RemoteException;
  
  /**
   * The receiving side subclasses Stub and implements the four callbacks. attachInterface in the
   * constructor makes same-process lookups return this object directly.
   */
  public static abstract class Stub extends Binder implements ITransmitCallback {
    /**
     * Codes are 1 start, 2 interrupt, 3 finish and 4 progress. They must agree with the literals
     * in onTransact and in Proxy.
     */
    static final int TRANSACTION_onTransmitFinish = 3;
    
    static final int TRANSACTION_onTransmitInterrupt = 2;
    
    static final int TRANSACTION_onTransmitProgress = 4;
    
    static final int TRANSACTION_onTransmitStart = 1;
    
    public Stub() {
      this.attachInterface(this, "com.vivo.share.service.ITransmitCallback");
    }
    
    /**
     * A local binder is returned as is and a remote one is wrapped in a Proxy. A null binder
     * yields null.
     */
    public static ITransmitCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface localInterface = binder.queryLocalInterface("com.vivo.share.service.ITransmitCallback");
      if (localInterface != null && localInterface instanceof ITransmitCallback)
        return (ITransmitCallback)localInterface; 
      return new Proxy(binder);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Checks the caller's token only for ordinary call codes, which leaves INTERFACE_TRANSACTION
      // free to answer below.
      if (code >= 1 && code <= 16777215)
        data.enforceInterface("com.vivo.share.service.ITransmitCallback"); 
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString("com.vivo.share.service.ITransmitCallback");
        return true;
      } 
      if (code != 1) {
        if (code != 2) {
          if (code != 3) {
            if (code != 4)
              return super.onTransact(code, data, reply, flags); 
            // Two longs follow the task id in the same order the Proxy wrote them. For current 512
            // and total 2048, the handler receives exactly those values, so swapping the reads
            // would invert the progress.
            onTransmitProgress(data.readString(), data.readLong(), data.readLong());
            reply.writeNoException();
          } else {
            onTransmitFinish(data.readString(), data.readInt());
            reply.writeNoException();
          } 
        } else {
          onTransmitInterrupt(data.readString(), data.readInt());
          reply.writeNoException();
        } 
      } else {
        onTransmitStart(data.readString());
        reply.writeNoException();
      } 
      return true;
    }
    
    /**
     * Sender-side wrapper around the remote binder. Every method blocks until the receiver's
     * handler returns.
     */
    private static class Proxy implements ITransmitCallback {
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.vivo.share.service.ITransmitCallback";
      }
      
      public void onTransmitFinish(String taskId, int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.ITransmitCallback");
          data.writeString(taskId);
          data.writeInt(result);
          this.mRemote.transact(3, data, reply, 0);
          // The receiver's writeNoException is what lets this return normally. If the receiver's
          // handler failed, the failure is rethrown here in the caller.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onTransmitInterrupt(String taskId, int reason) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.ITransmitCallback");
          data.writeString(taskId);
          data.writeInt(reason);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onTransmitProgress(String taskId, long current, long total) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.ITransmitCallback");
          data.writeString(taskId);
          data.writeLong(current);
          data.writeLong(total);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public void onTransmitStart(String taskId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.vivo.share.service.ITransmitCallback");
          data.writeString(taskId);
          this.mRemote.transact(1, data, reply, 0);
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
   * No-op listener, and asBinder returns null because no Binder object backs it.
   */
  class Default implements ITransmitCallback {
    public IBinder asBinder() {
      return null;
    }
    
    public void onTransmitFinish(String taskId, int result) {}
    
    public void onTransmitInterrupt(String taskId, int reason) {}
    
    public void onTransmitProgress(String taskId, long current, long total) {}
    
    public void onTransmitStart(String taskId) {}
  }
}
