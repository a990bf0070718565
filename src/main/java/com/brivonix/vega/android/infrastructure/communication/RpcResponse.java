/*
 * RPC reply whose returnType tells success from failure; Connector treats any value other than
 * SUCCESS, null included, as an error.
 */
package com.brivonix.vega.android.infrastructure.communication;

public class RpcResponse extends Response {
    private ReturnType returnType;

    public RpcResponse(int id) {
        super(id, Type.RPC);
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RpcResponse{");
        sb.append("type=").append(type);
        sb.append(", id=").append(id);
        sb.append(", data=").append(data);
        sb.append(", returnType=").append(returnType);
        sb.append('}');
        return sb.toString();
    }

    public enum ReturnType {
        SUCCESS(0), EXCEPTION(1), BAD_REQUEST(2);

        private int key;

        ReturnType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Maps a numeric key back to its constant: valueFor(2) gives BAD_REQUEST, and an unknown
         * key such as 5 gives null.
         */
        public static ReturnType valueFor(int keyNeeded) {
            for (ReturnType value : values()) {
                if (value.getKey() == keyNeeded) {
                    return value;
                }
            }
            return null;
        }
    }
}
