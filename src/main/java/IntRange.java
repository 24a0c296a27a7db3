/**
 * Tracks the smallest and largest int seen so far as an inclusive range that starts empty.
 * include() widens it, and the first value seeds both min and max. includeRange and includeAll
 * fold in another range or an array. The getters throw while no value has been included, and
 * reset() empties the range without clearing min and max.
 */
public class IntRange {
	
	protected boolean initialized = false;
	protected int min = 0;
	protected int max = 0;
	public IntRange() {
		
	}
	public boolean contains(int value) {
		// An empty range contains nothing, even where the stale min and max would match.
		if(!initialized) return false;
		else return value>=min && value<=max; 
	}
	public void reset() {
		initialized = false;
	}
	public boolean isInitialized() {
		return initialized;
	}
	public int getSpan() throws Exception {
		if(!initialized) throw new Exception(errorMessage);
		// Span excludes one endpoint, so a range holding only 5 has span 0.
		return max-min;
	}
	public int getMin() throws Exception {
		if(!initialized) throw new Exception(errorMessage);
		return min;
	}
	public int getMax() throws Exception {
		if(!initialized) throw new Exception(errorMessage);
		return max;
	}
	public void includeRange(IntRange range) {
		try {
			if(range==null) return;
			if(!range.isInitialized()) return;
			include(range.getMax());
			include(range.getMin());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void includeAll(int[] values) {
		 try {
			 if(values==null) return;
			 if(values.length<1) return;
			 // Seeding with the first element keeps the loop from comparing against stale fields;
			 // the loop then revisits index 0 with no effect.
			 include(values[0]);
			 for(int i=0;i<values.length;i++) {
				this.min = Math.min(this.min, values[i]); 
				this.max = Math.max(this.max, values[i]);
			}
		} catch (Exception e) {
			Util.logError(e);
		}
	}
	public void include(int value) {
		if(initialized) {
			this.min = Math.min(this.min, value);
			this.max = Math.max(this.max, value);
		} else {
			this.min = value;
			this.max = value;
			this.initialized = true;
		}
	}
	
	private static final String errorMessage = "".intern();
	
}
