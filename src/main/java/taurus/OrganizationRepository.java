/*
 * Loads organization records for the contact JS APIs as observables: loadStaffs fetches the staff
 * members with the given employee codes through the registered ContactService and emits them as one
 * list, then completes (or emits the service's error).
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.Staff;

import io.reactivex.Observable;

import java.util.List;

public class OrganizationRepository {

    public static Observable<List<Staff>> loadStaffs(final List<String> employeeCodes) {
        return Observable.create(emitter -> {
            StaffListQuery query = new StaffListQuery();
            query.setEmployeeCodes(employeeCodes);
            new StaffLoader().load(query, new ResultCallback<List<Staff>>() {
                @Override
                public void onSuccess(List<Staff> result) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    emitter.tryOnError(new Throwable(String.valueOf(errorInfo)));
                }
            });
        });
    }
}
