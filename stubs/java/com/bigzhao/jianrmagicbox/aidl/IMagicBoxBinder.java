// Stand-in for the AIDL interface of the separate MagicBox helper app (its .aidl is not in the tree), written as the AIDL compiler generates it.
package com.bigzhao.jianrmagicbox.aidl;

public interface IMagicBoxBinder extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder {
        private static final java.lang.String DESCRIPTOR = "com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMagicBoxBinder interface, generating a proxy if needed.
         */
        public static com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder) {
                return (com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder) iin;
            }
            return new com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.bigzhao.jianrmagicbox.aidl.IMagicBoxBinder {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public int getVersion() throws android.os.RemoteException;
}
