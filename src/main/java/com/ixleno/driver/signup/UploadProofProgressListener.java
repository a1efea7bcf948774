/*
 * Forwards upload progress from MyHttpEntity to the owning UploadProof.UploadAsyncTask, cutting
 * the float percent to an int, so 42.9 becomes 42.
 */
package com.ixleno.driver.signup;

import com.ixleno.driver.utils.MyHttpEntity;

class UploadProofProgressListener implements MyHttpEntity.ProgressListener{

    final UploadProof.UploadAsyncTask uploadAsyncTask;

    UploadProofProgressListener(UploadProof.UploadAsyncTask uploadAsyncTask) {

        this.uploadAsyncTask = uploadAsyncTask;

    }

    @Override
    public void transferred(float percent) {

        uploadAsyncTask.publishProgress((int)percent);

    }

}
