/*
 * Turns a raw sample into a display value, and decodes a 4-byte frame into six shorts: two 12-bit
 * channels and four values derived from them.
 */
package com.welsaro.guardian.util.ecg;

public class EcgUtils {

    // Scales a raw sample value to display points
    public static int pointUtils(int value){
        // Dividing by a double avoids integer truncation before the scaling step. The final cast
        // truncates toward zero, so 100 gives 12.19 and is stored as 12.
        return (int) ((value/328.0)*40);
    }

    public static short[] analysis( byte[] _packetsBuffer, int _offset, int _length) {
        short[] leadData;

        // A frame starts with a byte whose top bit is set. The low three bits of that header byte
        // supply bit 7 of each of the next three bytes.
        if((_packetsBuffer[_offset] & 0x80) == 0){ // 是否以帧头开始
            leadData  = null;
        }
        else if(_offset + _length > _packetsBuffer.length){ // 数据帧是否完整
            leadData  = null;
        }
        else{
            leadData  = new short[6];

            int data1 = ((_packetsBuffer[_offset] & 0x01) << 7) | _packetsBuffer[_offset + 1];
            // The 0xFF mask drops the sign extension of the byte, so each value stays in 0..255.
            data1 &= 0xFF;
            int data2 = ((_packetsBuffer[_offset] & 0x02) << 6) | _packetsBuffer[_offset + 2];
            data2 &= 0xFF;
            int data3 = ((_packetsBuffer[_offset] & 0x04) << 5) | _packetsBuffer[_offset + 3];
            data3 &= 0xFF;

            // Subtracting 2048 centres each 12-bit value on zero. For data1 144, data2 0x35 and
            // data3 0x20, this entry is 2307-2048 = 259 and the next is 1312-2048 = -736.
            leadData [0] = (short) ((data1 << 4) + ((data2 & 0xF0) >> 4) - 2048);
            leadData [1] = (short) (((data2 & 0xF) << 8) + data3 - 2048);
            leadData [2] = (short) (leadData [1] - leadData [0]);
            // The casts truncate toward zero, so 259 and -736 give -995, 238, 627 and -865.
            leadData [3] = (short) (-0.5 * (leadData [0] + leadData [1]));
            leadData [4] = (short) (leadData [0] - 0.5 * leadData [1]);
            leadData [5] = (short) (leadData [1] - 0.5 * leadData [0]);
        }

        return leadData;
    }


}
