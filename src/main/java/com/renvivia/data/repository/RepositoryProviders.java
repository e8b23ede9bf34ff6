/*
 * Acts as a static registry that holds one instance of each repository, created on first request.
 * The data repositories also look each other up here, for example the auth, profile and wish-list
 * repositories reading tokens from the account repository. Swapping an instance through a setter
 * therefore changes what every later caller, including those repositories, receives.
 */
package com.renvivia.data.repository;

import android.support.annotation.VisibleForTesting;

import com.renvivia.domain.repository.AccountRepository;
import com.renvivia.domain.repository.AuthRepository;
import com.renvivia.domain.repository.DealRepository;
import com.renvivia.domain.repository.ProductRepository;
import com.renvivia.domain.repository.ProfileRepository;
import com.renvivia.domain.repository.WishListRepository;

/**
 * Provides main implementations for the
 * repositories layer.
 */
public class RepositoryProviders {

    /**
     * These fields are filled lazily by the getters below, or replaced by the test setters.
     */
    private static ProfileRepository profileRepository;
    private static AuthRepository authRepository;
    private static AccountRepository accountRepository;
    private static ProductRepository productRepository;
    private static WishListRepository wishListRepository;
    private static DealRepository dealRepository;


    /**
     * Double-checked creation: the null check is repeated inside the lock so two threads cannot
     * both create an instance. Each getter locks on its own interface's Class object.
     */
    public static WishListRepository getWishListRepository() {
        if (wishListRepository == null) {
            synchronized (WishListRepository.class) {
                if (wishListRepository == null) {
                    wishListRepository = new WishListDataRepository();
                }
            }
        }
        return wishListRepository;
    }

    /**
     * ProfileDataRepository is also reached from AuthDataRepository.authBySocial through this
     * getter.
     */
    public static ProfileRepository getProfileRepository() {
        if (profileRepository == null) {
            synchronized (ProfileRepository.class) {
                if (profileRepository == null) {
                    profileRepository = new ProfileDataRepository();
                }
            }
        }
        return profileRepository;
    }

    public static AuthRepository getAuthRepository() {
        if (authRepository == null) {
            synchronized (AuthRepository.class) {
                if (authRepository == null) {
                    authRepository = new AuthDataRepository();
                }
            }
        }
        return authRepository;
    }

    /**
     * The other repositories fetch this one on each call, so a replacement set for tests takes
     * effect right away.
     */
    public static AccountRepository getAccountRepository() {
        if (accountRepository == null) {
            synchronized (AccountRepository.class) {
                if (accountRepository == null) {
                    accountRepository = new AccountDataRepository();
                }
            }
        }
        return accountRepository;
    }

    public static ProductRepository getProductRepository() {
        if (productRepository == null) {
            synchronized (ProductRepository.class) {
                if (productRepository == null) {
                    productRepository = new ProductDataRepository();
                }
            }
        }
        return productRepository;
    }

    /**
     * Same lazy pattern as the other getters.
     */
    public static DealRepository getDealRepository() {
        if(dealRepository==null) {
            synchronized (DealRepository.class) {
                if(dealRepository==null) {
                    dealRepository = new DealDataRepository();
                }
            }
        }
        return dealRepository;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getAuthRepository call create a
     * fresh AuthDataRepository.
     */
    @VisibleForTesting
    public static void setAuthRepository(AuthRepository authRepository) {
        RepositoryProviders.authRepository = authRepository;
    }

    /**
     * Affects every repository that reads tokens through getAccountRepository, not only direct
     * callers.
     */
    @VisibleForTesting
    public static void setAccountRepository(AccountRepository accountRepository) {
        RepositoryProviders.accountRepository = accountRepository;
    }

    /**
     * Only the auth, account and product repositories can be swapped this way; the others are
     * always created by their getters.
     */
    @VisibleForTesting
    public static void setProductRepository(ProductRepository productRepository) {
        RepositoryProviders.productRepository = productRepository;
    }
}
