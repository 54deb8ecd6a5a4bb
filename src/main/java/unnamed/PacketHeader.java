package unnamed;

/**
 * One pointer event slot: x, y, kind (1 press, 2 drag, 3 release), type and time.
 */
public final class PacketHeader {
	public short width;
	public short height;
	public byte subType;
	public byte typeId;
	public int size;

	/**
	 * The owner is not kept; every field starts at zero.
	 */
	public PacketHeader(Object owner) {
	}
}
