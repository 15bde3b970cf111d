/*
 * Signs the user in to Firebase Authentication through Google or Apple, then hands the email, a
 * fresh Firebase ID token and the sign-in type to a listener. getFirebaseSigninController keeps
 * one instance and rebinds its context and listener. That context is cast to Activity to launch
 * the sign-in screens. The Google path goes startGoogleSignin, then googleSigninResult with the
 * task from that screen's result, then firebaseAuthWithGoogle. The Apple path goes
 * startAppleSignin, then executeAppleLogin through a Firebase OAuth provider. Both paths end in
 * createIdToken. The auth object, current user and latest token are static and shared.
 */
package comb.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import comb.blackvuec.R;

import java.util.ArrayList;

public class FirebaseSignupController {
    public static final String FIREBASE_SIGNUP_TYPE_GOOGLE = "google";
    public static final String FIREBASE_SIGNUP_TYPE_APPLE = "apple";
    private Context mContext = null;
    /**
     * Static and public, so they outlive the controller instance; mFirebaseAuth is fetched once
     * and reused.
     */
    public static FirebaseAuth mFirebaseAuth = null;
    public static FirebaseUser mFirebaseUser = null;
    private static FirebaseSignupController mFirebaseSignupController = null;
    public static GoogleSignInClient mGoogleSignInClient = null;
    /**
     * The last token fetched by createIdToken; it stays "" until a token fetch succeeds.
     */
    public static String mIdToken = "";
    /**
     * Defaults to Google and is overwritten only when a Google or Apple sign-in succeeds.
     */
    private String mSignupType = FIREBASE_SIGNUP_TYPE_GOOGLE;
    private String mDisplayName = "";
    private String mUserEmail = "";
    /**
     * The profile fields are filled from the Google account and cleared to "" by the Apple path,
     * which doesn't supply them.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private String mPhothUrl = "";
    /**
     * Built in startAppleSignin and read by executeAppleLogin, so the two must run in that order.
     */
    private OAuthProvider.Builder mOAuthProbider;
    
    /**
     * FirebaseSigninResult receives three empty strings on Google or token failures. The Apple
     * path signals its start and its failure through FirebaseSigninStart instead.
     */
    public interface FirebaseSigninControllerListener {
        void FirebaseSigninResult(String email, String token, String signupType);
        void FirebaseSigninStart(boolean start);
    }
    private FirebaseSigninControllerListener mSigninListener = null;
    
    /**
     * The constructor ignores its context argument, and the context and listener are replaced only
     * when context is non-null. A first call with null therefore leaves the instance with no
     * context and no listener.
     */
    public static FirebaseSignupController getFirebaseSigninController(Context context, FirebaseSigninControllerListener listener) {
        if(mFirebaseSignupController == null)
            mFirebaseSignupController = new FirebaseSignupController(context);
        
        if(context != null) {
            mFirebaseSignupController.mContext = context;
            mFirebaseSignupController.mSigninListener = listener;
        }
        
        return mFirebaseSignupController;
    }
    
    private FirebaseSignupController(Context context) {
        initFirebaseAuth();
    }
    
    private void initFirebaseAuth() {
        if(mFirebaseAuth == null) {
            mFirebaseAuth = FirebaseAuth.getInstance();
        }
    }
    
    /**
     * Built once. The ID token request is what lets googleSigninResult pass account.getIdToken()
     * on to Firebase; the client id comes from the default_web_client_id resource.
     */
    private void initGoogleSignInClient() {
        if(mGoogleSignInClient == null)
        {  
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(mContext.getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        }
    }

    /**
     * Firebase sign-out happens whenever the auth object exists. The Google client is signed out
     * only for the "google" type, and its completion result is ignored.
     */
    public void signOut(String loginType) {
        if(mFirebaseAuth != null) {
            mFirebaseAuth.signOut();

            if(loginType != null && loginType.compareTo(FIREBASE_SIGNUP_TYPE_GOOGLE) == 0) {
                if(mGoogleSignInClient == null) {
                    initGoogleSignInClient();
                }
                if(mGoogleSignInClient != null) {
                    mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
                }
            }
        }
    }
    
    public String getSignupType() {
        return mSignupType;
    }
    
    public String getFirebaseIdToken() {
        return mIdToken;
    }
    
    public String getFirstName() {
        return mFirstName;
    }
    
    public String getLastName() {
        return mLastName;
    }
    
    public String getPhotoUrl() {
        return mPhothUrl;
    }
    
    /**
     * True whenever FirebaseAuth reports a current user, whichever path signed it in.
     */
    public boolean isDidSignin() {
        FirebaseUser firebaseUser = null;
        
        firebaseUser = mFirebaseAuth.getCurrentUser();
        if(firebaseUser != null) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Name and email are read from the mFirebaseUser field, not from user, so callers set that
     * field first. getIdToken(true) forces a fresh token. A failed token fetch reports empty
     * strings to the listener.
     */
    private void createIdToken(FirebaseUser user) {
        mDisplayName = mFirebaseUser.getDisplayName();
        mUserEmail = mFirebaseUser.getEmail();
        mFirebaseUser.getProviderId();
        mFirebaseUser.getUid();
        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    mIdToken = task.getResult().getToken();
                    mSigninListener.FirebaseSigninResult(mUserEmail, mIdToken, mSignupType);
                }
                else {
                    mSigninListener.FirebaseSigninResult("", "", "");
                }
            }
        });
    }
    
    /**
     * Signing out first clears the Google client's default account, so the account chooser is
     * shown instead of silently reusing the last account.
     */
    public void startGoogleSignin() {
        initFirebaseAuth();
        initGoogleSignInClient();

        signOut(FIREBASE_SIGNUP_TYPE_GOOGLE);
        // 9001 is the request code for startActivityForResult; the same code comes back with the
        // result in the activity.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(signInIntent, 9001);
    }

    /**
     * getResult(ApiException.class) throws when the Google sign-in failed. The profile fields are
     * set before the Firebase step, so they keep the Google values even if that step fails.
     */
    public void googleSigninResult(Task<GoogleSignInAccount> task) {
        try {
            // Google Sign In was successful, authenticate with Firebase
            GoogleSignInAccount account = task.getResult(ApiException.class);
    
            mFirstName = account.getGivenName();
            mLastName = account.getFamilyName();
            mPhothUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
    
            // account에 다른 정보들이 있는데 우리는 안적음
            firebaseAuthWithGoogle(account.getIdToken());
        } 
        catch (ApiException e) {
            // Google Sign In failed, update UI appropriately
            mSigninListener.FirebaseSigninResult("", "", "");
        }
    }
    
    private void firebaseAuthWithGoogle(String idToken) {
        // The credential is built from the Google ID token alone, with no access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mFirebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener((Activity)mContext, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // mFirebaseUser must be set before createIdToken, which reads name and
                        // email from this field.
                        mFirebaseUser = mFirebaseAuth.getCurrentUser();
                        mSignupType = FIREBASE_SIGNUP_TYPE_GOOGLE;
                        createIdToken(mFirebaseUser);
                    } 
                    else {
                        mSigninListener.FirebaseSigninResult("", "", "");
                    }
                }
            });
    }
    
    /**
     * Requests the email and name scopes. If Firebase already holds a pending sign-in result, its
     * callbacks don't notify the listener and no new flow is started.
     */
    public void startAppleSignin() {
        initFirebaseAuth();
        
        mOAuthProbider = OAuthProvider.newBuilder("apple.com");
        ArrayList<String> scopes =  new ArrayList<String>() {{
            add("email");
            add("name");
        }};
        
        mOAuthProbider.setScopes(scopes);
 
        Task<AuthResult> pendingResultTask = mFirebaseAuth.getPendingAuthResult();
        if (pendingResultTask != null) {
            pendingResultTask
                .addOnSuccessListener(
                          new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                }
                          })
                .addOnFailureListener(
                          new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                }
                            });
        }
        else {
            
            // The listener hears of the start before the sign-in screen opens; a failure later
            // reports FirebaseSigninStart(false).
            mSigninListener.FirebaseSigninStart(true);
            
            executeAppleLogin();
        }
    }
    
    private void executeAppleLogin()
    {
        mFirebaseAuth
            .startActivityForSignInWithProvider((Activity)mContext, mOAuthProbider.build())
            .addOnSuccessListener(
                new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                           // Sign-in successful!
                        mFirebaseUser = authResult.getUser();
                        mSignupType = FIREBASE_SIGNUP_TYPE_APPLE;
                        
                        // Cleared so values from an earlier Google sign-in aren't returned for an
                        // Apple user.
                        mFirstName = "";
                        mLastName = "";
                        mPhothUrl = "";
                        
                        createIdToken(mFirebaseUser);
                    }
                  })
            .addOnFailureListener(
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.toString();
                        // A failed Apple sign-in ends with FirebaseSigninStart(false) and no
                        // FirebaseSigninResult call.
                        mSigninListener.FirebaseSigninStart(false);
                    }
            });
    }
}
