/*
 * Use case that loads one product's details by product code from ProductRepository, with UseCase
 * adding background and UI scheduling.
 */
package com.renvivia.domain.usecase;

import com.renvivia.domain.entity.product.ProductDetails;
import com.renvivia.domain.executor.ThreadExecutor;
import com.renvivia.domain.executor.UIExecutionThread;
import com.renvivia.domain.repository.ProductRepository;

import io.reactivex.Observable;

public class GetProductUseCase extends UseCase<ProductDetails, GetProductUseCase.Params> {

    /**
     * Has no constructor, so productCode starts as null and must be set before execute is called.
     */
    public static class Params {
        public String productCode;
    }

    private final ProductRepository repository;

    /**
     * Wraps the ThreadExecutor into a scheduler through the UseCase constructor.
     */
    public GetProductUseCase(final ProductRepository repository,
                             final ThreadExecutor threadExecutor,
                             final UIExecutionThread uiExecutionThread) {
        super(threadExecutor, uiExecutionThread);
        this.repository = repository;
    }

    /**
     * Reads params.productCode directly, so params must not be null.
     */
    @Override
    Observable<ProductDetails> buildUseCase(Params params) {
        return repository.getProduct(params.productCode);
    }
}
