// Stand-in for the Google+ class com.google.android.gms.plus.PlusShare, written for this project.
// The Builder makes a plain ACTION_SEND intent carrying only the values it was given.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private CharSequence text;
        private Uri stream;
        private String type;
        private Bundle callToAction;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder addStream(Uri stream) {
            this.stream = stream;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            Bundle b = new Bundle();
            b.putString("label", label);
            b.putString("url", uri == null ? null : uri.toString());
            b.putString("deepLinkId", deepLinkId);
            this.callToAction = b;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            // The context passed to the constructor is ignored and this intent names no target
            // package, so any share app may answer it, unlike the library, which addresses its
            // intent to the Google+ app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (type != null) {
                intent.setType(type);
            }
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (stream != null) {
                intent.putExtra(Intent.EXTRA_STREAM, stream);
            }
            if (contentUrl != null) {
                intent.putExtra("com.google.android.apps.plus.CONTENT_URL", contentUrl.toString());
            }
            if (callToAction != null) {
                intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION", callToAction);
            }
            return intent;
        }
    }
}
