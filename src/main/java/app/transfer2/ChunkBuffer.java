/*
 * Exposes a ByteArrayOutputStream's backing array and byte count so written bytes are read without
 * copying.
 */
package app.transfer2;

import java.io.ByteArrayOutputStream;

public class ChunkBuffer extends ByteArrayOutputStream {

    public ChunkBuffer(int size){
        super(size);
    }

    public byte[] getBuffer(){
        return buf;
    }

    public int getCount(){
        return count;
    }
}
