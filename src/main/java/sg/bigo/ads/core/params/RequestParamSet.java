package sg.bigo.ads.core.params;

import android.content.Context;

import java.util.Arrays;
import java.util.Map;

import sg.bigo.ads.api.core.AdConfig;
import sg.bigo.ads.common.executor.TaskRunner;
import sg.bigo.ads.common.utils.CollectionUtils;

public class RequestParamSet extends ParamSet {

    public RequestParamSet(AdConfig config,
                           Param[] commonParams,
                           Param[] optionalParams,
                           Param[] allParams,
                           Param[] optionalApkParams,
                           Map<String, String> customizeParams) {
        super(config);
        // Each array must be non-null because Arrays.asList rejects null; its entries are appended
        // in order to the list inherited from ParamSet.
        commonParamList.addAll(Arrays.asList(commonParams));
        optionalParamList.addAll(Arrays.asList(optionalParams));
        allParamList.addAll(Arrays.asList(allParams));
        optionalApkParamList.addAll(Arrays.asList(optionalApkParams));
        // customizeParams must be non-null, since unlike applyParams there is no empty check here;
        // its entries are put only after all four lists are filled.
        for (Map.Entry<String, String> entry : customizeParams.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds the params in a posted task.
     *
     * @param context Current context
     * @param isSkipAll Flag passed on to the build step
     */
    public void applyLater(final Context context, final boolean isSkipAll) {
        // This returns before buildParams runs, so callers cannot rely on built params right after
        // the call; the context stays referenced until the task runs.
        TaskRunner.post(1, new Runnable() {
            @Override
            public final void run() {
                buildParams(context, isSkipAll);
            }
        });
    }

    /**
     * Puts every entry of the map as a param; does nothing for an empty map.
     */
    public final void applyParams(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
    }
}
