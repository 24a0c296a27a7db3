/*
 * Keeps one reusable ByteBuffer per integer slot in a static map, so repeated calls for a slot
 * hand back the same buffer instead of allocating.
 */
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ByteBuffers {

	private static final HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

	// Gives the buffer kept for the slot, cleared, or a bigger one when it is too small
	public static ByteBuffer allocate(int slot, int size) {
		ByteBuffer bb = buffers.get(slot);
		if (bb == null || bb.capacity() < size) {
			bb = ByteBuffer.allocate(size);
			buffers.put(slot, bb);
		}
		bb.clear();
		return bb;
	}
}
