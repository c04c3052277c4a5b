/*
 * Client side of a search service reached over Binder: asInterface returns the local object when
 * the service lives in the same process and otherwise wraps the binder in a Proxy. Each Proxy call
 * writes the interface token and its arguments into a pooled Parcel, sends them under a fixed
 * transaction code, and rethrows any exception the service wrote into the reply. registerListener
 * passes a SearchListener binder that the service can call back.
 */
package search;

public interface SearchService extends android.os.IInterface
{
  abstract public static class Stub extends android.os.Binder implements search.SearchService
  {
    private static class Proxy implements search.SearchService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      @Override public void search(java.lang.String searchText, int count) throws android.os.RemoteException
      {
        // Both parcels come from the pool and are recycled in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          _data.writeString(searchText);
          _data.writeInt(count);
          // Flags 0 makes the call synchronous, so it blocks until the service replies.
          mRemote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerListener(search.SearchListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(Stub.DESCRIPTOR);
          // Written as a binder reference, so the service receives a handle to the listener rather
          // than a copy of the object.
          _data.writeStrongInterface(listener);
          mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    private static final java.lang.String DESCRIPTOR = "com.vivo.globalsearch.openinterface.ISearchService";
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION and must match the service's numbering: search
     * is 0, registerListener 1.
     */
    static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_search = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static search.SearchService asInterface(android.os.IBinder obj)
    {
      // A null binder gives null rather than a Proxy.
      if ((obj==null)) {
        return null;
      }
      // In the same process queryLocalInterface returns the Stub itself, so calls skip parceling.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof search.SearchService))) {
        return ((search.SearchService)iin);
      }
      return new search.SearchService.Stub.Proxy(obj);
    }
  }
  public void registerListener(search.SearchListener listener) throws android.os.RemoteException;
  public void search(java.lang.String searchText, int count) throws android.os.RemoteException;
}
