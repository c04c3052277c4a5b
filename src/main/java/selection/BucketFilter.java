/*
 * Restricts a media query to chosen bucket ids, combined with either fullview values 1 to 4 or
 * fullview 0.
 */
package selection;

import android.provider.MediaStore;

import java.util.ArrayList;

public class BucketFilter extends SelectionFilter {
    private ArrayList<Integer> bucketIds = null;
    private boolean fullView = false;
    public BucketFilter(SelectionBase parent, ArrayList<Integer> bucketIds , boolean fullView) {
        super(parent);
        this.fullView = fullView;
        this.bucketIds = bucketIds;
    }

    /**
     * ORs one bucket_id equality per id; [3, 5] gives "( bucket_id=3 OR bucket_id=5)". An empty
     * list gives null, and a null list throws NullPointerException.
     */
    public static String bucketClause(ArrayList<Integer> bucketIds) {
        String buckets = null;
        for (int i = 0; i < bucketIds.size(); i++) {
            if (i == 0) {
                buckets = MediaStore.MediaColumns.BUCKET_ID + "=" + String.valueOf(bucketIds.get(i));
            } else {
                buckets += " OR " + MediaStore.MediaColumns.BUCKET_ID + "=" + String.valueOf((bucketIds.get(i)));
            }
        }
        if (buckets != null) {
            return "( " + buckets + ")";
        }
        return buckets;
    }

    /**
     * ANDs the bucket group with a fullview test: [3] with fullView true gives "( ( bucket_id=3)
     * AND (fullview = 1 OR fullview = 2 OR fullview = 3 OR fullview = 4 ))", and false gives "...
     * AND (fullview =0 ))".
     */
    public static String fullViewClause(ArrayList<Integer> bucketIds , boolean fullView){
        String buckets = bucketClause(bucketIds);
        Joiner and =  new AndJoiner();
        Joiner or  =  new OrJoiner();
        // With no buckets the fullview test is dropped too and null is returned, so
        // SelectionFilter.build keeps only the parent's selection.
        if(buckets != null){
            if(fullView){
                buckets += and.operator() + "(" + "fullview" + " = " + 1 + or.operator() + "fullview" + " = " + 2 + or.operator()+ "fullview" + " = " + 3 + or.operator()+ "fullview" + " = " + 4 + " )";
            }else    {
                buckets += and.operator() + "(" + "fullview" + " =" + 0 + " )" ;
            }
        }
        if (buckets != null) {
            return "( " + buckets + ")";
        }
        return buckets;
    }
    @Override
    public String clause() {
        return fullViewClause(bucketIds ,fullView);
    }
}
