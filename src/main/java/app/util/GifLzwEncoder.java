/*
 * Compresses 8-bit palette indices into GIF-style LZW image data. start writes the minimum code
 * size, then encode walks the pixels through an open-addressed hash table of prefix-plus-pixel
 * keys and emits a code on each miss, and a final zero byte ends the data. writeCode packs
 * variable-width codes LSB-first, and addToBuffer groups the bytes into length-prefixed sub-blocks
 * of up to 254 bytes.
 */
package app.util;

import java.io.IOException;
import java.io.OutputStream;

public class GifLzwEncoder {
  public int maxBits = 12;
  /**
   * Codes are capped at 12 bits, so at most 4096 codes exist.
   */
  public int maxMaxCode = 1 << maxBits;
  /**
   * Primary hash indexes stay below 4096 and probing wraps by this size, so every index fits the
   * 5003-entry tables.
   */
  public int hashSize = 5003;
  public int[] hashTable = new int[hashSize];
  public int[] codeTable = new int[hashSize];

  public int gifAccumulatorCount;
  public int maxCode;
  public int clearCode;
  public int endCode;
  public int remaining;
  public int curPixel;
  public int imgWidth;
  public int imgHeight;
  public int initCodeSize;

  /**
   * Creates a new LZWEncoder
   *
   * @param width  : Image width
   * @param height : Image Height
   */
  public GifLzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
    imgWidth = width;
    imgHeight = height;
    // Use the input pixel data array
    pixelsArray = pixels;
    // Make sure the code size start value is at least 2
    initCodeSize = Math.max(2, colorDepth);
  }

  static final int EOF = -1;


  public byte[] pixelsArray;


  public int initBits;


  public final int maxValue(int nBits) {
    return (1 << nBits) - 1;
  }

  public void addToBuffer(byte oneChar, OutputStream outs) throws IOException {
    accumBuffer[gifAccumulatorCount++] = oneChar;
    if (gifAccumulatorCount >= 254) {
      flushBuffer(outs);
    }
  }


  public void clear(OutputStream outs) throws IOException {
    clearHashTable(hashSize);
    freeEntry = clearCode + 2;
    // clearFlag is set before the clear code is written, so writeCode emits it at the current
    // width and only then resets the width to initBits.
    clearFlag = true;

    writeCode(clearCode, outs);
  }

  public void clearHashTable(int hsize) {
    for (int i = 0; i < hsize; ++i) {
      hashTable[i] = -1;
    }
  }

  public void encode(int init_bits, OutputStream os) throws IOException {
    int idx;

    int ent;
    int disp;
    int hsize_reg;
    int hshift;

    initBits = init_bits;
    clearFlag = false;
    curBits = initBits;
    maxCode = maxValue(curBits);

    // For an 8-bit image, start passes 9 bits, giving clear code 256, end code 257 and first free
    // code 258.
    clearCode = 1 << (init_bits - 1);
    endCode = clearCode + 1;
    freeEntry = clearCode + 2;

    gifAccumulatorCount = 0;
    ent = nextPixel();
    hshift = 0;
    // Counts the doublings of 5003 up to 65536, which is four, giving hshift 4. The primary slot
    // is then the pixel shifted left four bits XOR the prefix code.
    for (hsize_reg = hashSize; hsize_reg < 65536; hsize_reg *= 2) {
      ++hshift;
    }
    hshift = 8 - hshift;

    int hsizeReg = hashSize;
    clearHashTable(hsizeReg);

    writeCode(clearCode, os);

    outer_loop: while ((idx = nextPixel()) != EOF) {
      // Packs pixel and prefix into one key: pixel 3 after prefix 258 gives (3<<12)+258 = 12546.
      int fcode = (idx << maxBits) + ent;
      int i = idx << hshift ^ ent;

      if (hashTable[i] == fcode) {
        ent = codeTable[i];
        continue;
      } else if (hashTable[i] >= 0) {
        disp = hsizeReg - i;
        if (i == 0) {
          disp = 1;
        }
        do {
          if ((i -= disp) < 0) {
            i += hsizeReg;
          }
          if (hashTable[i] == fcode) {
            ent = codeTable[i];
            continue outer_loop;
          }
        } while (hashTable[i] >= 0);
      }
      writeCode(ent, os);
      ent = idx;
      if (freeEntry < maxMaxCode) {
        codeTable[i] = freeEntry++; // code -> hashtable
        hashTable[i] = fcode;
      } else {
        // Once all 4096 codes are used, the table is reset and a clear code is sent instead of
        // adding an entry.
        clear(os);
      }
    }

    writeCode(ent, os);
    writeCode(endCode, os);
  }

  public void start(OutputStream os) throws IOException {
    os.write(initCodeSize);
    remaining = imgWidth * imgHeight;
    curPixel = 0;
    encode(initCodeSize + 1, os);
    os.write(0);
  }

  public void flushBuffer(OutputStream outs) throws IOException {
    if (gifAccumulatorCount > 0) {
      outs.write(gifAccumulatorCount);
      outs.write(accumBuffer, 0, gifAccumulatorCount);
      gifAccumulatorCount = 0;
    }
  }

  public int freeEntry = 0;

  public boolean clearFlag = false;

  public int curBits;

  public final int nextPixel() {
    if (remaining == 0) {
      return EOF;
    }
    --remaining;
    byte pix = pixelsArray[curPixel++];
    return pix & 0xff;
  }

  public int[] bitMasks = {0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
      0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};

  public int accumulator = 0;
  public int accumulatedBits = 0;

  public void writeCode(int code, OutputStream outs) throws IOException {
    // Keeps only the pending low bits, then places the new code above them. For example, 3 pending
    // bits plus a 9-bit code make 12, so one byte is emitted and 4 bits wait.
    accumulator &= bitMasks[accumulatedBits];
    if (accumulatedBits > 0) {
      accumulator |= (code << accumulatedBits);
    } else {
      accumulator = code;
    }

    for (accumulatedBits += curBits; accumulatedBits >= 8; accumulatedBits -= 8) {
      addToBuffer((byte) (accumulator & 0xff), outs);
      accumulator >>= 8;
    }

    // The width grows after a code is written once freeEntry passes the largest value the current
    // width holds. At 12 bits maxCode becomes 4096, which freeEntry never exceeds, so growth
    // stops.
    if (freeEntry > maxCode || clearFlag) {
      if (clearFlag) {
        maxCode = maxValue(curBits = initBits);
        clearFlag = false;
      } else {
        ++curBits;
        if (curBits == maxBits) {
          maxCode = maxMaxCode;
        } else {
          maxCode = maxValue(curBits);
        }
      }
    }

    if (code == endCode) {
      while (accumulatedBits > 0) {
        addToBuffer((byte) (accumulator & 0xff), outs);
        accumulator >>= 8;
        accumulatedBits -= 8;
      }
      flushBuffer(outs);
    }
  }

  public byte[] accumBuffer = new byte[256];
}
