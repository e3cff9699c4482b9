/*
 * Static helpers for the game: reading little-endian binary resources and images, drawing one
 * frame cut from a sprite sheet by clipping, a linear congruential random generator, integer
 * square root, a table-driven angle lookup, a sine table, line intersection and a key/value sort.
 * The constructor must run before any loader, since loaders resolve resources through the stored
 * MIDlet. initAtanTable must run before approxAtan.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class GameUtil{
	private static MIDlet midlet;
	private static long randomSeed;
	
	private static byte[] atanTable;
	
	private static boolean initialized=false;
	
	public GameUtil(MIDlet _midlet){
		midlet=_midlet;
	}
	
	

	/**
	 * Loops because read may return fewer bytes than asked; it stops at end of stream (-1) and
	 * swallows errors, leaving unread bytes zero.
	 */
	private static void readFully(InputStream in, byte[] bytes, int offset, int numBytes){
		try{
			for(int bytesRead; numBytes > 0 && (bytesRead=in.read(bytes, offset, numBytes))>=0; offset+=bytesRead, numBytes-=bytesRead);	
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * A missing resource gives a null stream, so close throws and the result is null; a short
	 * resource gives a full-length array padded with zeros.
	 */
	public static byte[] loadBytes(String fileName, int numBytes){
		byte[] bytes;
		try{
			InputStream in = midlet.getClass().getResourceAsStream(fileName);
			bytes = new byte[numBytes];
			readFully(in, bytes, 0, bytes.length);
			in.close();
		}catch(Exception e){
			bytes=null;
		}
		return bytes;
	}

	public static short[] loadShorts(String fileName, int numBytes){
		short[] shorts;
		byte[] lohi = {0, 0};
		try{
			InputStream in = midlet.getClass().getResourceAsStream(fileName);
			shorts = new short[numBytes>>1];
			for(int i=0; i<numBytes>>1; ++i){
				readFully(in, lohi, 0, 2);
				// Little-endian pairs: bytes 0x34, 0x12 give 0x1234. An odd numBytes drops the
				// last byte.
				shorts[i] = (short)((lohi[0]&0x00FF) | ((lohi[1]&0x00FF)<<8) );
			}
			
			in.close(); 
		}catch(Exception e){
			shorts=null;
		}
		return shorts;
	}
	
	/**
	 * numBytes is ignored; the result is null on any failure.
	 */
	public static Image loadImage(String fileName, int numBytes){
		Image image=null;
		try{
			image=Image.createImage(fileName);
		}catch(Exception e){
			
		}
		return image;
	}
	
	/**
	 * Each frame record is entryBytes long: width, height, source x and source y as unsigned
	 * bytes, plus an x/y hotspot at 4 and 5 when entryBytes is 6. Clipping to the frame rectangle
	 * and drawing the whole sheet shifted back by the source offset shows only that frame; e.g.
	 * frame 2 with entryBytes 4 reads bytes 8..11.
	 */
	public static void drawFrameBytes(Graphics g, Image img, byte[] info, int frame, int x, int y, int entryBytes, int anchor){

		int frameIdx = frame*entryBytes;

		if(entryBytes == 6){
			x -= info[frameIdx + 4]&0xFF;
			y -= info[frameIdx + 5]&0xFF;
		}


		int width = info[frameIdx++]&0xFF;
		int height = info[frameIdx++]&0xFF;

		if( (anchor&Graphics.RIGHT) !=0 ) x-=width;

		if( (anchor&Graphics.HCENTER)!=0 )x-=(width/2);

		if( (anchor &Graphics.BOTTOM) !=0 ) y-=height;

		if( (anchor &Graphics.VCENTER) !=0 )y -= height/2;

		g.setClip(x, y, width, height);
		g.drawImage(img, x - (info[frameIdx++]&0xFF), y - (info[frameIdx++]&0xFF), Graphics.TOP|Graphics.LEFT);
		g.setClip(0,0,FIFAStreet2.screenWidth,FIFAStreet2.screenHeight);

	}
	
	/**
	 * Same layout with signed shorts, but the clip is left set to the frame rectangle afterwards.
	 */
	public static void drawFrameShorts(Graphics g, Image img, short[] info, int frame, int x, int y, int entryBytes, int anchor){

		int frameIdx = frame*entryBytes;

		if(entryBytes == 6){
			x -= info[frameIdx + 4];
			y -= info[frameIdx + 5];
		}


		short width = info[frameIdx++];
		short height = info[frameIdx++];

		if( (anchor&Graphics.RIGHT)!=0 )x-=width;

		if( (anchor&Graphics.HCENTER)!=0 )x-=(width/2);

		if( (anchor&Graphics.BOTTOM)!=0 )y-=height;

		if( (anchor&Graphics.VCENTER)!=0 )y -= height/2;

		g.setClip(x, y, width, height);
		g.drawImage(img, x - info[frameIdx++], y - info[frameIdx++], Graphics.TOP|Graphics.LEFT);

	}

	public static void drawFullImage(Graphics g, Image img, int x, int y, int anchor)	{

		g.setClip(0,0,FIFAStreet2.screenWidth,FIFAStreet2.screenHeight);
		g.drawImage(img, x, y, anchor );
	}

	


	/**
	 * The seed is private and starts at 0, so every run yields the same sequence: the first call
	 * makes the seed 12345 and returns 0.
	 */
	public static int nextRandom() {
		randomSeed = (randomSeed *1103515245 + 12345);
		return (int)(randomSeed >> 16);
	}

	public static int nextRandomBelow(int v) {
		 // Masking to 28 bits keeps the operand non-negative, so the result is 0..v-1; v must be
		 // positive.
		 return (nextRandom()&0x0FFFFFFF) % v;
	}

	/**
	 * Newton iteration toward the floor square root, stopping once the estimate stops falling:
	 * v=10 goes 10, 5, 3, 3 and returns 3. Zero and negatives return 1.
	 */
	public static int sqrt(int v) {
		if(v <= 0)
			return 1;
			int x0 = v;
			int x1;
	
		do {
			x1 = ( x0 + v/x0) >>1;
			if(x1 >= x0 || x1 <=0)
				return x0;
			x0 = x1;
		}while(true);
		
	}
	

	/**
	 * Builds eight 64-entry rows plus an 8-byte diagonal row at 512 from a 32-byte file. Bytes
	 * 0..15 hold a (start, step) pair per row, bytes 16..23 a 64-bit step mask shared by all rows,
	 * and bytes 24..31 the diagonal values.
	 */
	public static void initAtanTable(){
		atanTable = new byte[65*8];
		byte[] inVals = loadBytes("/atan.bin", 8*4);
		System.arraycopy(inVals, 24, atanTable, 64*8, 8);
		for(int i=0,j=0; i<16; i+=2,j+=64){
			fillAtanRow(inVals, inVals[i+0], j, inVals[i+1]);
		}
		inVals=null;
		System.gc();
	}

	private static  void fillAtanRow(byte[] inVals, int minVal, int offset, int step){
		int val=minVal; 
		
		// each set bit in the mask bytes steps the value up by the row's step
		for(int i=16,j=7,k=0; k<64; ++k){
			atanTable[k+offset] = (byte)val;
			if((inVals[i]&(1<<j))!=0) val+=step;
			if(--j<0){ j=7; ++i; }
		}
	}

	/**
	 * Folds the vector into one octant: 256 marks negative dx, 128 negative dy, and 64 that |dx| >
	 * |dy| (then swapped), and (dx<<6)/dy in 0..63 picks the entry. E.g. dx=-4, dy=1 gives offset
	 * 320 and entry 336. Equal magnitudes read 512 + offset/64, i.e. 512, 514, 516 or 518. Any
	 * exception returns 0.
	 */
	public static int approxAtan(int dx, int dy)
	{
		int ret=0;
		int offset;
		try{
		offset = 0;

		if(dx < 0)
		{
			dx=-dx;
			offset |= 256;
		}

		if(dy < 0)
		{
			dy=-dy;
			offset |= 128;
		}

		
		if(dx == dy)	ret = ( atanTable[64*8 + (offset>>6)] & 0xFF );
		
		else
		{
			if(dy < dx) {
				offset |= 64;
				int temp=dx;
				dx=dy;
				dy=temp;
			}

			if(dy==0) ret = ( atanTable[offset+0] & 0xFF );
			
			else ret = ( atanTable[offset+((dx<<6)/dy)] & 0xFF );
			
		}
		}catch(Exception e){
			
		}

		return (ret);

	}

	
	/**
	 * Expands 64 stored values into a 256-entry period: entries 0..63 come from the file, 64 is
	 * the peak 65536, and 65..127 read the stored values back from 63 down to 1; the second half
	 * repeats this negated.
	 */
	public static int[] loadSinTable(){
		int[] sinTable = new int[256];
		byte[] sinBytes = loadBytes("/sintab.bin", 128);

		// the second quarter of each half is read back from the end of the table
		for(int i=0,half=0; half<2; ++half) {
			for(int j=0,k=0,inc=+2; j<128; ++j,k+=inc) {
				int value;
				if(j==64){
					value=65536;
					inc=-inc;
				}else{
					value=( (sinBytes[k+0]&0x00FF)|((sinBytes[k+1]&0x00FF)<<8) );
				}
				sinTable[i++] = (half==1)?-value:value;
			}
		}
		sinBytes=null;
		System.gc();
		return sinTable;
	}

	
	
	
	
	/**
	 * Intersects the line through v[0]-v[1] with the line through v[2]-v[3], using an 8-bit
	 * fixed-point parameter along the first; returns false when they are parallel. E.g.
	 * (0,0)-(10,0) and (5,-5)-(5,5) give numer 50, denom 100, fraction 128, result (5,0).
	 */
	public static boolean lineIntersect(int[][] v, int[] res)
	{
		int numer = (v[3][0] - v[2][0]) * (v[0][1] - v[2][1]) - (v[3][1] - v[2][1]) * (v[0][0] - v[2][0]);
		int denom = (v[3][1] - v[2][1]) * (v[1][0] - v[0][0]) - (v[3][0] - v[2][0]) * (v[1][1] - v[0][1]);

		if (denom == 0) return false;
		
		numer <<= 8;
		int fraction= numer/denom;
		
		res[0] = v[0][0] + ((fraction * (v[1][0] - v[0][0])) >> 8);
		res[1] = v[0][1] + ((fraction * (v[1][1] - v[0][1])) >> 8);
		return true;
	}
	
	/**
	 * Header bytes 0-1 give where the frame goes in frameBuffer and bytes 4-5 the frame size;
	 * frames follow from byte 8. Only that span is overwritten before the first length bytes are
	 * decoded.
	 */
	public static Image loadFrameImage(byte[] frameBuffer, byte[] anim, int length, int frame){
		int frameSize = (anim[4]&0xff) | ((anim[5]&0x00FF)<<8);		
		System.arraycopy(anim, 8 + frameSize * frame,
					frameBuffer, (anim[0]&0xff) | ((anim[1]&0xff)<<8), frameSize);

		return Image.createImage(frameBuffer, 0, length);
	}
	
	/**
	 * Sorts keys ascending and moves values with them, but index 0 is never read or moved; strict
	 * > keeps equal keys in order.
	 */
	public static void insertionSort(int size, int[] keys, int[] values)
    {
		
        for (int j=2; j<size; j++)
        {
            int key = keys[j];
            int value = values[j];
            int i;
            for (i=j-1; i>0 && keys[i]>key; i--)
            {
                keys[i+1] = keys[i];
                values[i+1] = values[i];
            }
            keys[i+1] = key;
            values[i+1] = value;
        }
    }
}
