package trust;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashSet;
import java.util.Set;

/**
 * The X.509 certificates under the app's assets/<path>. A caller is trusted when one of its
 * packages is signed with one of them.
 */
public class TrustedCertStore {
    private final Context context;
    private final Set<Signature> trusted;

    private TrustedCertStore(Context context, Set<Signature> trusted) {
        this.context = context;
        this.trusted = trusted;
    }

    public void verifyCaller() {
        int uid = Binder.getCallingUid();
        PackageManager packageManager = context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages != null) {
            for (String packageName : packages) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    for (Signature signature : info.signatures) {
                        if (trusted.contains(signature)) {
                            return;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is gone cannot vouch for the caller.
                }
            }
        }
        throw new SecurityException("caller uid " + uid + " is not signed with a trusted certificate");
    }

    public static class Builder {
        private final Context context;
        private String path;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public TrustedCertStore build() throws CertificateException, IOException {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Set<Signature> trusted = new HashSet<>();
            for (String name : context.getAssets().list(path)) {
                try (InputStream in = context.getAssets().open(path + "/" + name)) {
                    Certificate certificate = factory.generateCertificate(in);
                    trusted.add(new Signature(certificate.getEncoded()));
                }
            }
            return new TrustedCertStore(context, trusted);
        }
    }
}
