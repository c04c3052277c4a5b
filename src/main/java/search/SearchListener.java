/*
 * Receives a search result over Binder: Stub.onTransact checks the interface token, then unpacks a
 * boolean sent as an int, an int type, a list and a string in that order and hands them to
 * onResult, which a subclass implements.
 */
package search;

public interface SearchListener extends android.os.IInterface
{
  abstract public static class Stub extends android.os.Binder implements search.SearchListener
  {
    private static final java.lang.String DESCRIPTOR = "com.vivo.globalsearch.openinterface.ISearchListener";
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // Only user call codes are token-checked; system codes such as INTERFACE_TRANSACTION skip
      // it, and a token that does not match DESCRIPTOR makes enforceInterface throw.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onResult:
        {
          boolean _arg0;
          // Any nonzero int decodes as true, so a sender writing 1 or -1 both give true.
          _arg0 = (0!=data.readInt());
          int _arg1;
          _arg1 = data.readInt();
          java.util.List _arg2;
          // Elements are read with this class's loader, so their types must be loadable by it.
          _arg2 = data.readArrayList(getClass().getClassLoader());
          java.lang.String _arg3;
          _arg3 = data.readString();
          this.onResult(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
      }
      // Codes this switch does not handle go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
  }
  public void onResult(boolean isSuccess, int type, java.util.List dataList, java.lang.String extra) throws android.os.RemoteException;
}
